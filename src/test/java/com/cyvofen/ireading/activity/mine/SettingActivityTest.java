package com.cyvofen.ireading.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.ReadApp;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.preference.SettingPreferences;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The check-in style chosen from settings is kept and shown there; logging out from settings clears the reader. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(StandInServer.HOST_PROPERTY);
        StandInServer.stop();
    }

    @Test
    public void punchTypeIsKeptAndLogoutClearsTheReader() throws Exception {
        ServerAccounts.startAndPointApp();
        ServerAccounts.newAccount("reader@example.com", "0123456789abcdef0123456789abcdef");
        User reader = new User();
        reader.userName = "reader@example.com";
        reader.passwordMD5 = "0123456789abcdef0123456789abcdef";
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        AuthHelper.loginAsync(app, reader, false).toBlocking().first();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat list = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof PreferenceFragmentCompat) list = (PreferenceFragmentCompat) child;
            }
        }
        Preference punchType = list.findPreference("pref_punch_type");
        list.onPreferenceTreeClick(punchType);
        Intent choose = shadowOf(app).getNextStartedActivity();
        PunchCardSettingActivity styles = Robolectric.buildActivity(PunchCardSettingActivity.class, choose).setup().get();
        styles.findViewById(R.id.ua).performClick();
        assertEquals(0, SettingPreferences.getInt(app, "pref_punch_type", 1));
        list.onActivityResult(1, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        assertEquals(app.getString(2131689834), punchType.getSummary().toString());

        settings.findViewById(R.id.logout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment prompt = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            Fragment found = f.getChildFragmentManager().findFragmentByTag("logout");
            if (found != null) prompt = (DialogFragment) found;
        }
        prompt.getDialog().findViewById(R.id.ok).performClick();
        for (int i = 0; i < 400 && User.getLoginUser() != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertNull(User.getLoginUser());
    }
}
