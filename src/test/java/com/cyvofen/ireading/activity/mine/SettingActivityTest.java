/*
 * Drives the settings screen against the local server; each test starts the server itself, and
 * tearDown stops it. A preference row is reached by finding the PreferenceFragmentCompat among the
 * child fragments of the screen's fragments. The test then calls onPreferenceTreeClick with a key,
 * either a literal or an entry of array e. Screens started from there are built from the started
 * intent. One test picks a check-in style and logs out. Another fills cache, recording, audio and
 * database data and clears them through confirm dialogs, and a third sets the server's
 * version_code before the update check.
 */
package com.cyvofen.ireading.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.ReadApp;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.model.db.DaoMaster;
import com.cyvofen.ireading.model.db.RecordTab;
import com.cyvofen.ireading.preference.SettingPreferences;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;
import com.cyvofen.ireading.utils.AudioAndRecordHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The check-in style chosen from settings is kept and shown there; logging out from settings clears the reader; the cache screen
 * empties the app cache, recordings and audio; the update check reports an up-to-date version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void punchTypeIsKeptAndLogoutClearsTheReader() throws Exception {
        ServerAccounts.startAndPointApp();
        ServerAccounts.newAccount("reader@example.com", "0123456789abcdef0123456789abcdef");
        User reader = new User();
        reader.userName = "reader@example.com";
        reader.passwordMD5 = "0123456789abcdef0123456789abcdef";
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        // Signs in through AuthHelper and blocks on the first result, so the logout below has a
        // user to clear.
        AuthHelper.loginAsync(app, reader, false).toBlocking().first();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the fragments attach, so the nested search can find the list.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat list = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // The last match across all child managers is kept. If there is none, list stays
                // null and the next line throws.
                if (child instanceof PreferenceFragmentCompat) list = (PreferenceFragmentCompat) child;
            }
        }
        Preference punchType = list.findPreference("pref_punch_type");
        list.onPreferenceTreeClick(punchType);
        Intent choose = shadowOf(app).getNextStartedActivity();
        PunchCardSettingActivity styles = Robolectric.buildActivity(PunchCardSettingActivity.class, choose).setup().get();
        styles.findViewById(R.id.ua).performClick();
        // The fallback passed is 1, so reading 0 shows that the click on ua wrote a value.
        assertEquals(0, SettingPreferences.getInt(app, "pref_punch_type", 1));
        // The result is handed to the list by hand with request code 1, because Robolectric does
        // not return it. The summary is then read from the same preference.
        list.onActivityResult(1, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        assertEquals(app.getString(2131689834), punchType.getSummary().toString());

        settings.findViewById(R.id.logout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment prompt = null;
        // The dialog tagged logout lives in a child fragment manager, so each one is searched.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            Fragment found = f.getChildFragmentManager().findFragmentByTag("logout");
            if (found != null) prompt = (DialogFragment) found;
        }
        prompt.getDialog().findViewById(R.id.ok).performClick();
        // Polls up to 400 times, idling and sleeping 50 ms, about 20 seconds, until no login user
        // remains. The assertion below fails if one still does.
        for (int i = 0; i < 400 && User.getLoginUser() != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertNull(User.getLoginUser());
    }

    @Test
    public void cacheScreenFromSettingsEmptiesCacheRecordingsAndAudio() throws Exception {
        ServerAccounts.startAndPointApp();
        UserSession.getInstance().setReady(true);
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        // Each file gets 2048 bytes, so every category has a non-zero size before clearing.
        File cached = write(new File(app.getCacheDir(), "pages/p.html"));
        File recording = write(new File(AudioAndRecordHelper.INSTANCE.getRecordDir(app), "0_1_0.aac"));
        File audio = write(new File(AudioAndRecordHelper.INSTANCE.getAlbumDir(app), "a.mp3"));
        // Adds one row to the record database; clearing recordings is expected to empty it as
        // well.
        DaoMaster.createSession(app, "record").getRecordTabDao().insert(new RecordTab());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat list = preferenceList(settings);
        // Index 2 of array e gives the key of the row that starts CacheClearActivity; index 3 is
        // used for the update row.
        list.onPreferenceTreeClick(list.findPreference(app.getResources().getStringArray(R.array.e)[2]));
        CacheClearActivity screen = Robolectric.buildActivity(CacheClearActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // After the click on Z2, the cached page is gone and Z2 is disabled, with no dialog. gf
        // and v1 each raise a dialog that confirm accepts by its tag.
        screen.findViewById(R.id.Z2).performClick();
        assertFalse(cached.exists());
        assertFalse(screen.findViewById(R.id.Z2).isEnabled());
        screen.findViewById(R.id.gf).performClick();
        confirm(screen, "cache_clear");
        assertFalse(recording.exists());
        assertEquals(0, DaoMaster.createSession(app, "record").getRecordTabDao().count());
        screen.findViewById(R.id.v1).performClick();
        confirm(screen, "cache_clear_audios");
        assertFalse(audio.exists());
        // With all three cleared, w1 reads 0K.
        assertEquals("0K", ((android.widget.TextView) screen.findViewById(R.id.w1)).getText().toString());
    }

    @Test
    public void updateCheckReportsAnUpToDateVersion() throws Exception {
        ServerAccounts.startAndPointApp();
        // Sets the server's version_code to 1 before the screen checks. The toast is then expected
        // as string ij, and the summary as string i7 formatted with 1.0.
        StandInServer.state().data.getAsJsonObject("version").addProperty("version_code", 1);
        UserSession.getInstance().setReady(true);
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragmentCompat list = preferenceList(settings);
        list.onPreferenceTreeClick(list.findPreference(app.getResources().getStringArray(R.array.e)[3]));
        String upToDate = app.getString(R.string.ij);
        // Uses the same 400 × 50 ms poll, here waiting for the up-to-date toast.
        for (int i = 0; i < 400 && !upToDate.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.i7, "1.0"), list.findPreference(app.getResources().getStringArray(R.array.e)[3]).getSummary().toString());
    }

    /**
     * Idles first so the fragments are attached, then returns the first PreferenceFragmentCompat
     * found, or null.
     */
    private static PreferenceFragmentCompat preferenceList(SettingActivity settings) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof PreferenceFragmentCompat) return (PreferenceFragmentCompat) child;
            }
        }
        return null;
    }

    /**
     * Idles so the tagged dialog is shown, clicks its ok view, and idles again so work posted by
     * the click runs before the caller's assertions.
     */
    private static void confirm(CacheClearActivity screen, String tag) {
        ShadowLooper.idleMainLooper();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Creates any missing parent folders and writes 2048 zero bytes. Returns the same file for the
     * later existence checks.
     */
    private static File write(File file) throws java.io.IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }
}
