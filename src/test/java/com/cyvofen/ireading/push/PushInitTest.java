package com.cyvofen.ireading.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cyvofen.ireading.MainActivity;
import com.cyvofen.ireading.model.User;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J29: after sign-in the vendor channels are bound, and a pushed message becomes the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushInitTest {

    @Test
    public void pushedMessageEndsInNotification() {
        Context app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.token = "token-1";
        user.userId = 42;
        User.setCurrent(user);

        PushInit.init(Robolectric.buildActivity(MainActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MiPushClient.sendPassThroughMessage(app, "{\"title\":\"Reading time\",\"content\":\"Today's article is ready\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Reading time", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals("Today's article is ready", shadowOf(notifications.get(0)).getContentText());
    }
}
