package com.cyvofen.ireading.control.webview.source;

import i.j_2;

/**
 * The URL itself is the text. A null scheduler means toObservable applies none.
 */
public class TextSource extends ContentSource {

    public TextSource(String url) {
        super(url);
    }

    @Override
    public String text() {
        return url;
    }

    @Override
    public j_2 getScheduler() {
        return null;
    }
}
