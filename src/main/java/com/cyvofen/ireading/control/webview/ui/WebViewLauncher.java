/*
 * Builds WebFragmentArgs bundles for the in-app web pages and starts BczWebActivity with them.
 * Each launcher fills title, default_url and url_strategy. The URLs come from string resources,
 * from the data host or from the caller. The feedback launcher also keeps a numeric update time in
 * preferences, loaded once and written back whenever feedback is opened.
 */
package com.cyvofen.ireading.control.webview.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.business.util.TextUtilsExt;
import com.cyvofen.ireading.R;
import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.util.PathUtil;
import com.cyvofen.ireading.control.webview.args.WebFragmentArgs;
import com.cyvofen.ireading.control.webview.model.WebLink;

public final class WebViewLauncher {

    private WebViewLauncher() {}

    /**
     * Does nothing unless link.type is "little_class". An empty title falls back to a fixed one,
     * and the URL is the data host plus link.url with inbczapp=android appended.
     */
    public static void openLittleClass(@NonNull Context context, @NonNull WebLink link) {
        WebFragmentArgs args = new WebFragmentArgs();
        Bundle extra = args.getBundle();
        if (TextUtils.equals(link.type, "little_class")) {
            extra.putString("title", TextUtils.isEmpty(link.title) ? "小讲堂" : link.title);
            extra.putBoolean("display_share", true);
            extra.putString("default_url",
                    TextUtilsExt.appendQuery(PathUtil.getDataDns() + link.url, "inbczapp=android"));
            extra.putInt("url_strategy", 0);

            BczWebActivity.start(context, args);
        }
    }

    /**
     * Keeps the given title fixed, since page titles are not allowed to replace it.
     */
    public static void openUrl(Context context, String title, String url) {
        openUrlWithTitle(context, title, url, false);
    }

    /**
     * allowChangeTitle decides whether BczWebActivity.onReceivedTitle may replace the title with
     * the page's own.
     */
    public static void openUrlWithTitle(Context context, String title, String url, boolean allowChangeTitle) {
        WebFragmentArgs args = new WebFragmentArgs();
        Bundle extras = args.getBundle();
        extras.putString("title", title);
        extras.putString("default_url", url);
        extras.putInt("url_strategy", 0);
        extras.putBoolean("allow_change_title", allowChangeTitle);
        // Only this path passes the current user into the page args.
        extras.putParcelable("user", UserSession.getInstance().getUser());

        BczWebActivity.start(context, args);
    }

    public static final class FeedbackLauncher {

        /**
         * Read once when the class first loads, so the app context from Initializer must already
         * exist by then.
         */
        private static int updateTime = PrefStore.getInt(Initializer.getAppContext(), "pref_feedback_update_time");

        private FeedbackLauncher() {}
        /**
         * Changes only the in-memory value; it is written to preferences the next time
         * openFeedback runs.
         */
        public static void setUpdateTime(int time) {
            updateTime = time;
        }

        public static void openFeedback(Context context) {
            WebFragmentArgs args = new WebFragmentArgs();
            Bundle extras = args.getBundle();
            extras.putString("title", "意见反馈");
            extras.putString("default_url", context.getResources().getString(R.string.cj));
            extras.putInt("url_strategy", 0);

            BczWebActivity.start(context, args);

            // Stores the current update time after starting the page; after setUpdateTime(7), for
            // example, the preference holds 7 once feedback is opened.
            PrefStore.putInt(context, "pref_feedback_update_time", updateTime);
        }
    }

    public static final class VocabTestLauncher {

        private VocabTestLauncher(){}

        /**
         * Like the help and message launchers, this sets neither display_share nor
         * allow_change_title, leaving both to WebFragmentArgs' defaults.
         */
        public static void openVocabTest(Context context) {
            WebFragmentArgs args = new WebFragmentArgs();
            Bundle extras = args.getBundle();

            extras.putString("title", "阅读词汇量测试");
            extras.putString("default_url", context.getResources().getString(R.string.cm));
            extras.putInt("url_strategy", 0);

            BczWebActivity.start(context, args);
        }
    }

    public static final class HelpLauncher {

        private HelpLauncher() {}

        public static void start(Context context) {
            WebFragmentArgs args = new WebFragmentArgs();
            Bundle extras = args.getBundle();
            extras.putString("title", "帮助");
            extras.putString("default_url", context.getResources().getString(R.string.vocab_test_help_url));
            extras.putInt("url_strategy", 0);

            BczWebActivity.start(context, args);
        }
    }

    public static final class MessageLauncher {

        private MessageLauncher() {}

        public static void openMessages(Context context) {
            WebFragmentArgs args = new WebFragmentArgs();
            Bundle extras = args.getBundle();
            extras.putString("title", "消息");
            extras.putString("default_url",
                    context.getResources().getString(R.string.cl, Integer.valueOf(4)));
            extras.putInt("url_strategy", 0);

            BczWebActivity.start(context, args);
        }
    }
}
