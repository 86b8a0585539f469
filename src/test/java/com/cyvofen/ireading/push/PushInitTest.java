/*
 * Checks push setup end to end. The first test sets a current user, runs PushInit.init with a live
 * MainActivity, then sends a MiPush pass-through message and expects exactly one notification
 * carrying the JSON title and content. The second test starts the local server, signs in a fresh
 * account, opens HomeActivity and waits until PushRest holds the Huawei token that HuaWeiRevicer
 * reports. It then logs out and waits until that token is gone. The main looper is idled after
 * each step, so tasks queued on the main thread run before the checks.
 */
package com.cyvofen.ireading.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cyvofen.framework.push.huawei.HuaWeiRevicer;
import com.cyvofen.ireading.MainActivity;
import com.cyvofen.ireading.MainLooperKt;
import com.cyvofen.ireading.activity.HomeActivity;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.auth.AuthHelper;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.ServerState;
import com.cyvofen.ireading.server.StandInServer;
import com.cyvofen.ireading.server.rest.PushRest;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** After sign-in the vendor channels are bound, and a pushed message becomes the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushInitTest {

    @Test
    public void pushedMessageEndsInNotification() {
        Context app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.token = "token-1";
        user.userId = 42;
        // A reader with a token and id is made current before init, so push setup runs as for a
        // signed-in user.
        User.setCurrent(user);

        // setup() drives the activity through create, start and resume, so init gets a fully
        // started activity.
        PushInit.init(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        // The payload's "title" and "content" fields are expected to reappear as the
        // notification's title and text below.
        assertTrue(MiPushClient.sendPassThroughMessage(app, "{\"title\":\"Reading time\",\"content\":\"Today's article is ready\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's notification manager shadow records every notification posted, so the
        // count also catches a message that was shown twice.
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Reading time", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals("Today's article is ready", shadowOf(notifications.get(0)).getContentText());
    }

    @Test
    public void homeBindsTheHuaweiTokenOnTheServerAndLogoutDropsIt() throws Exception {
        // Starts the server on the loopback address and sets the host system property; the finally
        // block undoes both even when an assertion fails.
        ServerAccounts.startAndPointApp();
        try {
            User user = new User();
            // newSignedInToken opens a new account and issues its token, and the account is then
            // looked up by that token so PushRest can be queried for it.
            user.token = ServerAccounts.newSignedInToken();
            ServerState.Account account = StandInServer.state().accountByToken(user.token);
            // Account ids are counted up from 1, so narrowing the long to int keeps the value.
            user.userId = (int) account.userId;
            UserSession.getInstance().setUser(user);
            User.setCurrent(user);

            Robolectric.buildActivity(HomeActivity.class).setup();
            // The token reaches the server after setup returns, so the test waits for PushRest to
            // hold one rather than asserting at once.
            MainLooperKt.waitFor(() -> PushRest.huaweiToken(account) != null);
            assertEquals(HuaWeiRevicer.getToken(), PushRest.huaweiToken(account));

            // Blocking on the single logout result alone is not enough; the server-side unbind is
            // awaited separately on the next line.
            AuthHelper.logoutAsync(RuntimeEnvironment.getApplication()).toBlocking().single();
            MainLooperKt.waitFor(() -> PushRest.huaweiToken(account) == null);
            assertNull(PushRest.huaweiToken(account));
        } finally {
            ServerAccounts.stopAndUnpointApp();
        }
    }
}
