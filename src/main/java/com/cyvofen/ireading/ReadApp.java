/*
 * Application class that installs MultiDex, sets up per-process logging, hands the
 * DefaultInitializer and AppModule initializers to BaseApp, and tracks whether any activity is
 * started. onCreate configures logging and AppComponentInit before calling super.onCreate. It then
 * publishes the static context and registers lifecycle callbacks that keep the started-activity
 * count. It also holds the current UserInfo for other code to read and replace.
 */
package com.cyvofen.ireading;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import androidx.multidex.MultiDex;

import com.cyvofen.client.core.BaseApp;
import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.client.business.DefaultInitializer;
import com.cyvofen.ireading.app.AppComponentInit;
import com.cyvofen.ireading.control.util.PicassoUtil;
import com.cyvofen.ireading.data.entities.UserInfo;

public class ReadApp extends BaseApp {

    /**
     * Set in onCreate; getAppContext returns null if called before then.
     */
    private static Context appContext;

    /** The signed-in user's reading profile, once Home has loaded it. */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Activities started and not yet stopped; above 0 the app is in the foreground. */
    private int startedActivities;

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public Initializer[] getInitializers() {
        return new Initializer[]{
                new DefaultInitializer(),
                new AppModule(),
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, after the base context is attached and
        // before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Picasso's in-memory images, then asks the VM for a collection; System.gc is only a
        // hint.
        PicassoUtil.releaseMemory();
        System.gc();
    }

    @Override
    public void onCreate() {
        /* Log */
        initLogger();

        AppComponentInit.init(this);

        super.onCreate();
        appContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            // Each activity is started and then stopped, so the calls come in pairs. If A starts,
            // B starts, then A stops, the count is 1 and isForeground stays true.
            @Override public void onActivityStarted(Activity activity) { startedActivities++; }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { startedActivities--; }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private void initLogger() {
        String packName = getPackageName();
        // processName is compared with the package name. For any other process, replaceAll removes
        // the package name, and because it treats packName as a regular expression, the dots in it
        // match any character.
        String processName = DensityUtils.getProcessName(this);
        // The main process "com.cyvofen.ireading" gives "BCZ-ireading". A process named
        // "com.cyvofen.ireading:push" gives "BCZ-ireading:push".
        String logPrefix = "BCZ-" + (packName.equals(processName) ? "ireading" : "ireading" + processName.replaceAll(packName, ""));
        AppLogger.init(Environment.getExternalStorageDirectory() + "/Android/data/com.cyvofen.ireading/logs",
            getFilesDir().getAbsolutePath(), logPrefix);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
