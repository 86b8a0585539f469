/*
 * Runs the in-app update from Home to install. It signs in against the local server, opens
 * HomeActivity and polls until the "version_update" dialog appears, then clicks its update button.
 * Next it finds the VersionUpdateService start request among the started services and runs the
 * service by hand. It polls until an ACTION_VIEW intent for an Android package starts, and checks
 * that the downloaded file is complete. Polling mixes simulated main-looper time with short real
 * sleeps, because server replies arrive on other threads.
 */
package com.cyvofen.ireading.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.ReadApp;
import com.cyvofen.ireading.activity.HomeActivity;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Home reports the server's newer version; its dialog downloads the package with progress and ends in the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateServiceTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included; stopping when no server runs does nothing,
        // because stop checks for a null server.
        ServerAccounts.stopAndUnpointApp();
    }

    @Test
    public void updateFromHomeDownloadsAndOpensTheInstaller() throws Exception {
        ServerAccounts.startAndPointApp();
        // The account holds the same e-mail and password digest that loginAsync sends below, so
        // the sign-in finds it.
        ServerAccounts.newAccount("reader@example.com", "0123456789abcdef0123456789abcdef");
        User reader = new User();
        reader.userName = "reader@example.com";
        reader.passwordMD5 = "0123456789abcdef0123456789abcdef";
        ReadApp app = (ReadApp) RuntimeEnvironment.getApplication();
        AuthHelper.loginAsync(app, reader, false).toBlocking().first();
        // The session is marked ready before Home is built.
        UserSession.getInstance().setReady(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DialogFragment dialog = null;
        // At most 400 rounds; each advances the main looper by 100 ms of simulated time and sleeps
        // 20 ms for real, about 8 s of wall time in all.
        for (int i = 0; i < 400 && dialog == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("version_update");
        }
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.update).performClick();
        // Started services are queued in order; the loop skips requests for other service classes
        // until the download one is found or the queue runs dry (null).
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !VersionUpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull(download);
        // Earlier activity starts are dropped, so the first activity found later can only come
        // from the download.
        shadowOf(app).clearNextStartedActivities();

        // Robolectric only records started services, so the service is created and its
        // onStartCommand called directly with the captured intent and start id 1.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        Intent install = null;
        // At most 400 rounds of idling plus a 50 ms sleep, about 20 s, for the download to finish
        // and the installer to start.
        for (int i = 0; i < 400 && install == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(null), "bcz_ireading.apk");
        // 256 * 1024 = 262144 bytes, so a partial download fails here.
        assertTrue(apk.length() == 256 * 1024);
    }
}
