/*
 * Turns each pushed message into a system notification and ties the vendor push channels to the
 * logged-in user. init() flags the process as booted and registers NOTIFIER with PushHelper, which
 * calls onMessage with every message. init(Activity) hands PushHelper the user id and the MIPUSH
 * id and key through a PushCallback. NOTIFIER takes its context from Initializer, so that context
 * must exist before messages arrive.
 */
package com.cyvofen.ireading.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.framework.push.PushCallback;
import com.cyvofen.framework.push.PushHelper;
import com.cyvofen.framework.push.router.PushListener;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.notification.NotificationConstantsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of push. init() runs at process start in the main process and shows each pushed
 * message as a notification; init(Activity) binds the vendor channels to the signed-in user, and
 * reset undoes that on logout.
 */
public class PushInit {

    public static final String NOTIFICATION_TAG = "push";
    private static final String TAG = "push";
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Only init() sets this, and reset(Context) does not clear it, so isBooted stays true for the
     * rest of the process.
     */
    private static boolean booted;
    /**
     * Incremented before each use, so the first notification gets id 1 and the next id 2. Distinct
     * ids under one tag keep earlier notifications from being replaced.
     */
    private static int notificationId;

    public static void init() {
        booted = true;
        AppLogger.info(TAG, "push init on process boot");
        PushHelper.addListener(NOTIFIER);
    }

    public static void init(Activity activity) {
        User user = User.getLoginUser();
        // With no signed-in user nothing is bound, and the call has to come again after login.
        if (user == null) {
            return;
        }
        PushHelper.init(activity, user.userId, new PushCallback() {
            @Override
            public String getAppId() {
                return MIPUSH_APP_ID;
            }

            @Override
            public String getAppKey() {
                return MIPUSH_APP_KEY;
            }
        });
    }

    public static void reset(Context context) {
        PushHelper.stop(context);
    }

    public static boolean isBooted() {
        return booted;
    }

    /**
     * A message is JSON with "title" and "content"; one that is not JSON is shown as the content.
     * Tapping the notification opens the app.
     */
    private static final PushListener NOTIFIER = new PushListener() {
        @Override
        public void onMessage(String jsonMessage, String from) {
            AppLogger.info(TAG, "message from %s: %s", from, jsonMessage);
            // A null or empty message posts nothing.
            if (TextUtils.isEmpty(jsonMessage)) {
                return;
            }
            Context context = Initializer.getContext();
            // The default title is the app's label, used for plain text and for JSON without a
            // "title".
            String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            String content = jsonMessage;
            try {
                JSONObject json = new JSONObject(jsonMessage);
                title = json.optString("title", title);
                // Unlike plain text, JSON without "content" gets empty text. For example,
                // {"title":"Hi"} shows "Hi" over nothing, while the text hello shows the app label
                // over "hello".
                content = json.optString("content", "");
            } catch (JSONException e) {
                // plain text
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0. Creating one that already exists with the same
            // values does nothing, so doing it for every message has no effect beyond the first
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(NotificationConstantsKt.NOTIFICATION_CHANNEL_PUSHER_ID,
                        NotificationConstantsKt.NOTIFICATION_CHANNEL_PUSHER_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // This is null when the package has no launcher activity, and the notification then
            // has no tap action.
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationConstantsKt.NOTIFICATION_CHANNEL_PUSHER_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true);
            if (open != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
                // PendingIntent. FLAG_IMMUTABLE is required from Android 12.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFICATION_TAG, ++notificationId, builder.build());
        }
    };
}
