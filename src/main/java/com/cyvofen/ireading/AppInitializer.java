/*
 * Performs app-wide startup when the framework calls onInit. WebView debugging and analytics are
 * configured in every process; the method then returns early unless the process name equals the
 * application id, so push, preferences and image loading start only in the main process. All steps
 * reach the app through the framework context from getContext().
 */
package com.cyvofen.ireading;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvofen.client.framework.display.DisplayUtils;
import com.cyvofen.client.framework.init.Initializer;
import com.cyvofen.client.framework.log.Logger;
import com.cyvofen.ireading.control.thrift.PreferenceHolder;
import com.cyvofen.ireading.control.util.PicassoUtil;
import com.cyvofen.ireading.push.PushInit;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.commonsdk.UMConfigure;

public class AppInitializer extends Initializer {

    @Override
    public void onInit() {
        enableWebDebugging();

        initAnalytics();

        setupBeforeInit();

        // The remaining setup only runs in the main process
        final String process = DisplayUtils.getProcessName(getContext());
        // A null process name also fails TextUtils.equals, so an unknown process skips the rest.
        if (!TextUtils.equals(process, BuildConfig.APPLICATION_ID)) {
            return;
        }

        PushInit.init();

        setupAfterInit();

        PreferenceHolder.init(getContext());

        PicassoUtil.initPicasso(getContext(), false);

    }

    /**
     * Needs both a debuggable build and a device below Android 9 (API 28); otherwise the WebView
     * default is left unchanged.
     */
    private static void enableWebDebugging() {
        // Debug logging of Web contents is disabled by default and must always be disabled on released app.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private static void initAnalytics() {
        String channel = PackerNg.a(getContext(), "beta");
        Logger.i("app init", "app init channel = " + channel);
        UMConfigure.init(getContext(), "YOUR_UMENG_APP_KEY", channel, 1, null);
    }

    private void setupBeforeInit() { }

    private static void setupAfterInit() { }

}
