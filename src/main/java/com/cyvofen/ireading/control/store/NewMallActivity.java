/*
 * Launches the mall page inside the web activity. It packs the user, the start URL and the page
 * settings into intent extras.
 */
package com.cyvofen.ireading.control.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.ireading.control.webview.ui.BczWebActivity;
import com.cyvofen.ireading.model.User;

public class NewMallActivity extends BczWebActivity {

    public static final String MALL_HOST = "mall.shop.example";

    public static final String MALL_URL = "https://" + MALL_HOST;

    public static void start(Context context, User user, String defaultUrl) {
        final Intent intent = new Intent(context, NewMallActivity.class);

        final Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putString("default_url", defaultUrl);
        args.putInt("url_strategy", 0);
        args.putString("title", "学习商城");
        args.putBoolean("allow_change_title", true);
        // putExtras copies the bundle's entries into the intent's extras before the activity
        // starts.
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * This overload is for callers with no specific page. It opens the mall's root address, which
     * is MALL_HOST over HTTPS.
     */
    public static void start(Context context, User user) {
        start(context, user, MALL_URL);
    }
}
