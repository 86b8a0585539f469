package com.cyvofen.ireading.control.webview.args;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * What a web page is opened with: title, url, url strategy, whether the page may change the title
 * or be shared, the user, the title image and the intent to go to on leaving. The launchers fill
 * the bundle; restore reads a bundle into the fields and save writes them back.
 */
public class WebFragmentArgs {

    private final Bundle bundle = new Bundle();

    private String title;
    private String defaultUrl;
    private int urlStrategy;
    private boolean allowChangeTitle;
    private boolean displayShare;
    private Parcelable user;
    private int titleImage;
    private String navigationIntent;

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * A null bundle leaves the fields as they are.
     */
    public void restore(Bundle in) {
        if (in == null) {
            return;
        }
        title = in.getString("title");
        defaultUrl = in.getString("default_url");
        urlStrategy = in.getInt("url_strategy", 0);
        allowChangeTitle = in.getBoolean("allow_change_title", false);
        displayShare = in.getBoolean("display_share", false);
        user = in.getParcelable("user");
        titleImage = in.getInt("title_image", 0);
        navigationIntent = in.getString("navigation_intent");
    }

    public void save(Bundle out) {
        out.putString("title", title);
        out.putString("default_url", defaultUrl);
        out.putInt("url_strategy", urlStrategy);
        out.putBoolean("allow_change_title", allowChangeTitle);
        out.putBoolean("display_share", displayShare);
        out.putParcelable("user", user);
        out.putInt("title_image", titleImage);
        out.putString("navigation_intent", navigationIntent);
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public boolean isAllowChangeTitle() {
        return allowChangeTitle;
    }

    public boolean isDisplayShare() {
        return displayShare;
    }

    public Parcelable getUser() {
        return user;
    }
}
