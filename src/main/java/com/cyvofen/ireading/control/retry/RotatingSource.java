/*
 * Hands out item+suffix strings, moving through items in order and stopping at the inherited retry
 * limit. For example, with items [a, b], suffix "/x" and the default limit 2, next() returns
 * "a/x", then "b/x", then null until reset.
 */
package com.cyvofen.ireading.control.retry;

import android.text.TextUtils;

import com.cyvofen.client.business.util.CollectionUtils;

import java.util.List;
import java.util.Locale;

/**
 * Rotate on a list, up to the retry limit
 */
public class RotatingSource extends RetryCounter {

    private int index;
    private String suffix;
    private List<String> items;

    public RotatingSource(List<String> items, String suffix) {
        this.items = items;
        this.suffix = suffix;
    }

    @Override
    protected void increment() {
        super.increment();
        if (!CollectionUtils.isEmpty(items)) {
            // The modulo wraps back to the first item after the last one.
            this.index = (this.index + 1) % items.size();
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.index = 0;
    }

    @Override
    public String next() {
        String next = null;
        if (canRetry()) {
            // An empty suffix or an empty list yields null without using up an attempt.
            if (!TextUtils.isEmpty(suffix) && !CollectionUtils.isEmpty(items)) {
                final String item = items.get(index);
                next = String.format(Locale.CHINA, "%s%s", item, suffix);
                increment();
            }
        }
        return next;
    }
}
