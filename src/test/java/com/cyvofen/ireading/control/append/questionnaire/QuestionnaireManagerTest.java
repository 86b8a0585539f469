/*
 * Shows the dialogs on a bare AppCompatActivity, taps and types into them as a user would, and
 * checks what ServerDict stored. Every wait is a poll that idles the main looper between 50 ms
 * sleeps, because both showing a dialog and sending a report finish asynchronously. The first test
 * needs the word report dialog closed before it asks QuestionnaireManager to show the
 * questionnaire. The second test checks that an empty answer is refused with a toast: nothing is
 * stored and the dialog stays open.
 */
package com.cyvofen.ireading.control.append.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.append.report.WordReportDialogFragment;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.ServerDict;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * No screen of the program shows these dialogs, so a plain activity hosts them: a word report and then
 * the questionnaire (still due after the report closed) are stored by /rpc/resource_api.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireManagerTest {

    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        ServerAccounts.startAndPointApp();
        // The activity's support fragment manager is where every dialog is shown and later looked
        // up by its tag.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInServer.HOST_PROPERTY);
    }

    @Test
    public void wordReportThenSurveyAreStored() throws InterruptedException {
        // Stored reports build up across tests, so counts and indexes are taken relative to this
        // starting size.
        int before = ServerDict.reports().size();

        WordReportDialogFragment.newInstance(7, 3, "apple")
                .show(host.getSupportFragmentManager(), WordReportDialogFragment.WORD_REPORT_TAG);
        DialogFragment report = awaitDialog(WordReportDialogFragment.WORD_REPORT_TAG);
        // Ticks option row 1 and submits with an empty comment.
        answer(report, 1, "");
        awaitReports(before + 1);
        Map<Integer, Object> bug = ServerDict.reports().get(before);
        // The stored report keeps its fields under integer keys. Field 1 is a map whose key 1
        // holds the ticked options: tapping row 1 gave the list [2]. Field 4 holds the word.
        assertEquals(Arrays.asList(2), ((Map<?, ?>) bug.get(1)).get(1));
        assertEquals("apple", bug.get(4));
        // The report dialog must be gone before the questionnaire is shown, so both are never open
        // at once.
        awaitDialogGone(WordReportDialogFragment.WORD_REPORT_TAG);

        new QuestionnaireManager().showIfNeeded(host);
        DialogFragment survey = awaitDialog(QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG);
        // Row -1 ticks no option, so this submission carries only the comment.
        answer(survey, -1, "more words please");
        awaitReports(before + 2);
        // The questionnaire's comment is stored under key 2 of field 1 in the next report, at
        // index before + 1.
        assertEquals("more words please", ((Map<?, ?>) ServerDict.reports().get(before + 1).get(1)).get(2));
        awaitDialogGone(QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG);
        // After it is submitted, the questionnaire is marked as shown in preferences under
        // "pref_popped_questionnaire".
        assertTrue(PrefStore.getBoolean(host, "pref_popped_questionnaire", false));
    }

    @Test
    public void untickedOptionWithoutCommentIsNotSent() throws InterruptedException {
        int before = ServerDict.reports().size();

        new QuestionnaireManager().showIfNeeded(host);
        DialogFragment survey = awaitDialog(QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG);
        ViewGroup options = survey.requireView().findViewById(R.id.option_container);
        // Row 0 is ticked here, and answer taps it a second time, so no option is left ticked.
        options.getChildAt(0).performClick();
        // taps the row again, so no option stays ticked, and submits with no comment
        answer(survey, 0, "");
        // Idling runs the main-thread work queued by the submit, so the toast is recorded before
        // it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        // The stored count is unchanged and the dialog is still found by its tag, which shows the
        // empty answer was refused without closing.
        assertEquals(before, ServerDict.reports().size());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(QuestionnaireDialogFragment.QUESTIONNAIRE_DIALOG_TAG));
    }

    /** Taps option row (none when negative), types the comment and submits. */
    private static void answer(DialogFragment dialog, int row, String comment) {
        View root = dialog.requireView();
        // The comment box is looked up inside the last child of option_container, so the option
        // rows come first and row indexes count from 0.
        ViewGroup options = root.findViewById(R.id.option_container);
        if (row >= 0) {
            options.getChildAt(row).performClick();
        }
        ((EditText) options.getChildAt(options.getChildCount() - 1).findViewById(R.id.it)).setText(comment);
        root.findViewById(R.id.submit).performClick();
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 seconds, until a fragment with the tag
     * exists. If it never appears, the assertion fails with the tag as its message.
     */
    private DialogFragment awaitDialog(String tag) throws InterruptedException {
        for (int i = 0; i < 400 && host.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /**
     * Polls on the same schedule until the tag no longer finds a fragment, then asserts that it is
     * gone.
     */
    private void awaitDialogGone(String tag) throws InterruptedException {
        for (int i = 0; i < 400 && host.getSupportFragmentManager().findFragmentByTag(tag) != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNull(tag, host.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * Stops polling once the count is reached. A final idle runs any leftover callbacks, and the
     * exact equality check catches extra reports as well as missing ones.
     */
    private static void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 400 && ServerDict.reports().size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(count, ServerDict.reports().size());
    }
}
