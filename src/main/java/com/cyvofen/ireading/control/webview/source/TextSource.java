/*
 * Plain-text source whose text is the URL string itself, produced without a scheduler.
 */
package com.cyvofen.ireading.control.webview.source;

import rx.Scheduler;

public class TextSource extends ContentSource {

    public TextSource(String url) {
        super(url);
    }

    @Override
    public String text() {
        return url;
    }

    @Override
    public Scheduler getScheduler() {
        return null;
    }
}
