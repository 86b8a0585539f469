/*
 * Provides text on demand and exposes it as an RxJava Observable: create maps a type code to a
 * subclass, and toObservable defers getText until subscription, running it on the source's
 * scheduler if one is given.
 */
package com.cyvofen.ireading.control.webview.source;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Scheduler;

public abstract class Source {

    public static final int TYPE_TEXT = 0;

    public static Source create(int type, String text) {
        switch (type) {
            case TYPE_TEXT:
                return new StringSource(text);
        }
        // Any type other than TYPE_TEXT gives null, and passing that null to toObservable throws
        // at once because getScheduler is called before any subscription.
        return null;
    }

    protected final String text;
    public Source(String text) {
        this.text = text;
    }

    /**
     * 返回对应当前类型的文本字符串
     *
     * @return 文本字符串
     */
    public abstract String getText() throws Exception;

    public abstract Scheduler getScheduler();

    public static Observable<String> toObservable(Source source) {
        Observable<String> o = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return source.getText();
            }
        });
        Scheduler sca = source.getScheduler();
        if (sca != null) {
            o = o.subscribeOn(sca);
        }
        return o;
    }
}
