/*
 * Opens an in-app web page by filling a WebFragmentArgs bundle with a title, a starting URL and
 * display options, then passing it to BczWebActivity.start. Every entry point sets url_strategy to
 * 0. The open overloads also attach the current user from UserSession and add one key per extra
 * parameter. openLink and the nested launchers build fixed pages instead. Bundle keys are plain
 * strings, so they must match the keys the web screen reads.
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

/**
 * Launch a web page
 */
public final class WebPageLauncher {
  /**
   * Holds only static methods, so it is never instantiated.
   */
  private WebPageLauncher() {}

  public static void openLink(@NonNull Context context, @NonNull WebLink link) {
    final WebFragmentArgs args = new WebFragmentArgs();
    final Bundle bundle = args.getBundle();

    // For little_class links, the URL is relative. With link.url "/x", it becomes
    // PathUtil.getDataDns() + "/x", then passes through TextUtilsExt.appendQuery with
    // inbczapp=android. An empty or null title falls back to the fixed default.
    if (TextUtils.equals(link.type, "little_class")) {
      bundle.putString("title", TextUtils.isEmpty(link.title) ? "小讲堂" : link.title);
      bundle.putBoolean("display_share", true);
      String defaultUrl = PathUtil.getDataDns() + link.url;
      defaultUrl = TextUtilsExt.appendQuery(defaultUrl, "inbczapp=android");
      bundle.putString("default_url", defaultUrl);
      bundle.putInt("url_strategy", 0);
      BczWebActivity.start(context, args);
    } else {
      bundle.putString("title", link.title);
      bundle.putBoolean("display_share", true);
      bundle.putString("default_url", link.url);
      bundle.putInt("url_strategy", 0);
      BczWebActivity.start(context, args);
    }
  }

  /**
   * Same as the four-argument form with update false, so the page cannot change the title.
   */
  public static void open(Context context, String title, String defaultUrl) {
    open(context, title, defaultUrl, false);
  }

  /**
   * update is stored as allow_change_title; display_share is never set here.
   */
  public static void open(Context context, String title, String defaultUrl, boolean update) {
    final WebFragmentArgs args = new WebFragmentArgs();
    final Bundle bundle = args.getBundle();
    bundle.putString("title", title);
    bundle.putString("default_url", defaultUrl);
    bundle.putInt("url_strategy", 0);
    bundle.putBoolean("allow_change_title", update);
    bundle.putParcelable("user", UserSession.getInstance().getUser());
    BczWebActivity.start(context, args);
  }

  /**
   * Adds display_share to the four-argument bundle.
   */
  public static void open(Context context, String title, String defaultUrl, boolean update, boolean displayShare) {
    final WebFragmentArgs args = new WebFragmentArgs();
    final Bundle bundle = args.getBundle();
    bundle.putString("title", title);
    bundle.putString("default_url", defaultUrl);
    bundle.putInt("url_strategy", 0);
    bundle.putBoolean("allow_change_title", update);
    bundle.putBoolean("display_share", displayShare);
    bundle.putParcelable("user", UserSession.getInstance().getUser());
    BczWebActivity.start(context, args);
  }

  /**
   * Adds the icon as an int under title_image.
   */
  public static void open(Context context, String title, String defaultUrl, boolean update, boolean displayShare, int icon) {
    final WebFragmentArgs args = new WebFragmentArgs();
    final Bundle bundle = args.getBundle();
    bundle.putString("title", title);
    bundle.putString("default_url", defaultUrl);
    bundle.putInt("url_strategy", 0);
    bundle.putBoolean("allow_change_title", update);
    bundle.putBoolean("display_share", displayShare);
    bundle.putParcelable("user", UserSession.getInstance().getUser());
    bundle.putInt("title_image", icon);
    BczWebActivity.start(context, args);
  }

  /**
   * Adds navIntent as a string under navigation_intent.
   */
  public static void open(Context context, String title, String defaultUrl, boolean update, boolean displayShare, String navIntent) {
    final WebFragmentArgs args = new WebFragmentArgs();
    final Bundle bundle = args.getBundle();
    bundle.putString("title", title);
    bundle.putString("default_url", defaultUrl);
    bundle.putInt("url_strategy", 0);
    bundle.putBoolean("allow_change_title", update);
    bundle.putBoolean("display_share", displayShare);
    bundle.putParcelable("user", UserSession.getInstance().getUser());
    bundle.putString("navigation_intent", navIntent);
    BczWebActivity.start(context, args);
  }

  /**
   * Static-only holder for the message page entry.
   */
  public static final class MessagePageLauncher {
    private MessagePageLauncher() {
    }

    public static void openMessages(Context context) {
      final WebFragmentArgs args = new WebFragmentArgs();
      final Bundle bundle = args.getBundle();
      bundle.putString("title", "消息");
      final int type = 4;
      // The string resource is formatted with the integer 4 as its single argument.
      bundle.putString("default_url", context.getResources().getString(R.string.j9, type));
      bundle.putInt("url_strategy", 0);
      BczWebActivity.start(context, args);
    }
  }

  /**
   * Static-only holder for the vocabulary test entry.
   */
  public static final class VocabTestLauncher {
    private VocabTestLauncher() {
    }

    public static void openVocabTest(Context context) {
      final WebFragmentArgs args = new WebFragmentArgs();
      final Bundle bundle = args.getBundle();
      bundle.putString("title", "阅读词汇量测试");
      bundle.putString("default_url", context.getResources().getString(R.string.j_));
      bundle.putInt("url_strategy", 0);
      BczWebActivity.start(context, args);
    }
  }

  public static final class FeedbackLauncher {
    /**
     * Read once when the class is first used, so Initializer must already hold an app context by
     * then.
     */
    private static int updateTime = PrefStore.getInt(Initializer.getAppContext(), "pref_feedback_update_time");

    private FeedbackLauncher() {
    }

    /**
     * Changes only the in-memory value; it is written to preferences the next time openFeedback
     * runs.
     */
    public static void setUpdateTime(int time) {
      updateTime = time;
    }

    public static void openFeedback(Context context) {
      final WebFragmentArgs args = new WebFragmentArgs();
      final Bundle bundle = args.getBundle();
      bundle.putString("title", "意见反馈");
      bundle.putString("default_url", context.getResources().getString(R.string.j7));
      bundle.putInt("url_strategy", 0);
      BczWebActivity.start(context, args);
      // Writes the in-memory value back under the key it was loaded from, so a time given to
      // setUpdateTime persists only after feedback has been opened.
      PrefStore.putInt(context, "pref_feedback_update_time", updateTime);
    }
  }
}
