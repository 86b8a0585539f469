/*
 * Returns the text given at construction and has no scheduler, so the Observable from toObservable
 * emits it on the subscribing thread.
 */
package com.cyvofen.ireading.control.webview.source;

import rx.Scheduler;

public class StringSource extends Source {

    public StringSource(String text) {
        super(text);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Scheduler getScheduler() {
        return null;
    }
}
