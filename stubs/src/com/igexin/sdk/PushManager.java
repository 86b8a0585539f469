// Stand-in for the GeTui push SDK (2.x API), which no registry serves: it starts the app's push
// service, gives the device a client id, keeps the alias bound to it, and hands the app's intent
// service whatever the push server sends (sendMessage plays that server).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Class<?> userService;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class userService) {
        this.userService = userService;
        context.startService(new Intent(context, userService));
        register(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentService = intentService;
        register(context);
    }

    public boolean bindAlias(Context context, String alias) {
        if (clientId == null) {
            return false;
        }
        this.alias = alias;
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_COMMAND)
                .putExtra(GTIntentService.EXTRA_DATA, "bindAlias:" + alias));
        return true;
    }

    public void stopService(Context context) {
        if (userService != null) {
            context.stopService(new Intent(context, userService));
        }
        userService = null;
        clientId = null;
        alias = null;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** What GeTui's server does: sends a transparent message to this device. */
    public boolean sendMessage(Context context, byte[] payload) {
        if (clientId == null) {
            return false;
        }
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_MESSAGE)
                .putExtra(GTIntentService.EXTRA_DATA, payload));
        return true;
    }

    // The client id comes once both the push service runs and the app named its intent service.
    private void register(Context context) {
        if (userService == null || intentService == null || clientId != null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        clientId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes()).toString().replace("-", "");
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_DATA, clientId));
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_ONLINE_STATE)
                .putExtra(GTIntentService.EXTRA_DATA, true));
    }

    private void deliver(Context context, Intent intent) {
        if (intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
