/*
 * Merges statistics records by adding the source's value under a chosen key into the target's
 * value, with no date check. The shared instance uses the key "count".
 */
package com.cyvofen.ireading.control.stats.merge;

import com.cyvofen.ireading.control.stats.StatLogListener;
import com.cyvofen.ireading.control.stats.StatLogRecord;

public class KeyedCountMerger implements StatLogListener {

    private String key;

    public KeyedCountMerger(String key) {
        this.key = key;
    }

    private static final KeyedCountMerger instance = new KeyedCountMerger("count");

    public static KeyedCountMerger getInstance() {
        return instance;
    }

    @Override
    public void onStatRecord(StatLogRecord source, StatLogRecord target) {
        // A missing value reads as 0, so a source of 2 and an absent target leave 2 on the target.
        int sumCount = source.optInt(key, 0) + target.optInt(key, 0);
        target.getContent().addProperty(key, sumCount);
    }
}
