/*
 * Turns a URL into text through a source chosen by a type code and exposes that text as an
 * Observable. create picks the concrete source. toObservable defers text() until subscription and
 * runs it on the source's scheduler when one is given.
 */
package com.cyvofen.ireading.control.webview.source;

import rx.Observable;
import rx.Scheduler;

import java.util.concurrent.Callable;

public abstract class ContentSource {

    public static final int TYPE_TEXT = 0;

    protected final String url;

    public ContentSource(String url) {
        this.url = url;
    }

    // Returns null for an unknown type.
    public static ContentSource create(int type, String url) {
        ContentSource source = null;
        switch (type) {
            case TYPE_TEXT:
                source = new TextSource(url);
                break;
        }

        return source;
    }

    public abstract String text() throws Exception;

    public abstract Scheduler getScheduler();

    /**
     * An exception from text() reaches subscribers as an error; with no scheduler the call runs on
     * the subscribing thread.
     */
    public static Observable<String> toObservable(final ContentSource source) {
        Observable<String> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return source.text();
            }
        });

        Scheduler scheduler = source.getScheduler();
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }

        return observable;
    }
}
