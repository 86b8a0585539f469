/*
 * Signs a reader in through AuthHelper against the local server, then drives the reminder screen.
 * A fresh screen instance can only read its settings from the server, so the tests check the saved
 * values there. settle is the shared wait: it pumps the main looper until a condition holds. The
 * repeat-days screen is started by the reminder screen but built by hand. Its result is fed back
 * with receiveResult, because Robolectric does not run one activity for another.
 */
package com.cyvofen.ireading.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.ReadApp;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.control.util.CommonUtils;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The reading reminder set on its screen (time, repeat days, on or off) is saved on the server, which sends the reminder, and shown again from there. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSettingActivityTest {

    private final ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        ServerAccounts.startAndPointApp();
        // The account is created on the server first, so the blocking login below succeeds and its
        // user becomes the session's.
        ServerAccounts.newAccount("reader@example.com", "0123456789abcdef0123456789abcdef");
        User reader = new User();
        reader.userName = "reader@example.com";
        reader.passwordMD5 = "0123456789abcdef0123456789abcdef";
        AuthHelper.loginAsync(app, reader, false).toBlocking().first();
        UserSession.getInstance().setReady(true);
    }

    @After
    public void tearDown() {
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void reminderTimeAndDaysAreSavedOnTheServerAndReadBack() throws Exception {
        ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        // The screen loads from the server, and uj stays empty until that data has arrived.
        settle(() -> screen.findViewById(R.id.uj) != null && ((TextView) screen.findViewById(R.id.uj)).length() > 0);
        // Calls the time callback directly in place of a picker dialog.
        screen.onTimeSelected(21, 30);
        settle(() -> "21:30".contentEquals(((TextView) screen.findViewById(R.id.uj)).getText()));

        screen.findViewById(R.id.tf).performClick();
        Intent repeat = shadowOf(app).getNextStartedActivity();
        ReminderRepeatActivity days = Robolectric.buildActivity(ReminderRepeatActivity.class, repeat).setup().get();
        ListView list = days.findViewById(R.id.repeat_list);
        // Rows 0 and 2 are clicked; the check below expects them back as days 1 and 3.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Going back sets the screen's result, which the next line reads from its shadow.
        days.onBackPressed();
        shadowOf(screen).receiveResult(repeat, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        // The expected text comes from CommonUtils for days 1 and 3, not from a literal.
        String shown = CommonUtils.INSTANCE.getWeekdaysShortString(screen, java.util.Arrays.asList(1, 3));
        settle(() -> shown.contentEquals(((TextView) screen.findViewById(R.id.uf)).getText()));

        // A second instance has no state from the first, so these values come from the server.
        ReminderSettingActivity again = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        settle(() -> ((TextView) again.findViewById(R.id.uj)).length() > 0);
        assertEquals("21:30", ((TextView) again.findViewById(R.id.uj)).getText().toString());
        assertEquals(shown, ((TextView) again.findViewById(R.id.uf)).getText().toString());
        assertEquals(true, ((Switch) again.findViewById(R.id.pi)).isChecked());
    }

    @Test
    public void switchingTheReminderOnIsSavedOnTheServer() throws Exception {
        ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        Switch onOff = screen.findViewById(R.id.pi);
        // Waits until the loaded state shows pi checked. Each click on vf is then followed by a
        // wait for a toast: string g_ after the first click and h9 after the second.
        settle(() -> onOff.isChecked());
        screen.findViewById(R.id.vf).performClick();
        String off = app.getString(R.string.g_);
        settle(() -> off.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, onOff.isChecked());
        screen.findViewById(R.id.vf).performClick();
        String on = app.getString(R.string.h9);
        settle(() -> on.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(on, ShadowToast.getTextOfLatestToast());

        ReminderSettingActivity again = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        settle(() -> ((TextView) again.findViewById(R.id.uj)).length() > 0);
        assertEquals(true, ((Switch) again.findViewById(R.id.pi)).isChecked());
    }

    /**
     * Pumps the looper and sleeps 50 ms up to 400 times, about 20 seconds. It then idles once more
     * so work posted by the last step runs. It does not fail on timeout; the assertions after it
     * do.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
