/*
 * Runs app startup work as an Initializer. WebView inspection for debug builds and Umeng analytics
 * run in every process. Push, preferences and Picasso setup run only in the main process.
 */
package com.cyvofen.ireading;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.ireading.control.util.PicassoUtil;
import com.cyvofen.ireading.push.PushInit;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.MobclickAgent;

public class AppModule extends Initializer {

    @Override
    public void initialize() {
        enableWebDebugging();
        initAnalytics();
        initReserved();

        String currentProcessName = DensityUtils.getProcessName(getContext());
        // Only the main process sets up push, preferences and image loading
        if (TextUtils.equals(currentProcessName, "com.cyvofen.ireading")) {
            PushInit.init();
            AppPreferences.init(getContext());
            // Picasso's debug flag follows BuildInfo.DEBUG.
            PicassoUtil.initPicasso(getContext(), BuildInfo.DEBUG);
        }
    }

    private void initReserved() {
    }

    private static void initPlaceholder() {
    }

    private static void enableWebDebugging() {
        // WebView.setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), and
        // BuildInfo.DEBUG keeps it off in release builds.
        if (BuildInfo.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private static void initAnalytics() {
        // The channel comes from PackerNg's market value in the APK and falls back to "beta" when
        // none is present.
        String channel = PackerNg.getMarket(getContext(), "beta");
        AppLogger.info("app init", "app init channel = " + channel);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getContext(), "YOUR_ANALYTICS_APP_KEY", channel));
        // Debug logging of the analytics SDK stays off whatever the build type.
        MobclickAgent.setDebugMode(false);
    }
}
