package com.cyvofen.ireading.control.webview;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Ends the signed-in user's session in the app's web pages: its cookies.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void clearSession(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
