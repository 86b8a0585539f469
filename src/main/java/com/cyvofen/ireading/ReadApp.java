package com.cyvofen.ireading;

import android.content.Context;
import android.os.Environment;
import androidx.multidex.MultiDex;

import com.cyvofen.client.core.BaseApp;
import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.client.business.DefaultInitializer;
import com.cyvofen.ireading.app.AppComponentInit;
import com.cyvofen.ireading.control.util.PicassoUtil;

public class ReadApp extends BaseApp {

    private static Context appContext;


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
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PicassoUtil.releaseMemory();
        System.gc();
    }

    /**
     * The logger is set up first so that the later init steps can log.
     */
    @Override
    public void onCreate() {
        /* Log */
        initLogger();

        AppComponentInit.init(this);

        super.onCreate();
        // getAppContext returns null until this point.
        appContext = this;
    }

    private void initLogger() {
        String packName = getPackageName();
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
