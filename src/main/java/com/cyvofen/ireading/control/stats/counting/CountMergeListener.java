/*
 * Merge strategy that sums an integer counter held under one content key and writes the total into
 * the newer record.
 */
package com.cyvofen.ireading.control.stats.counting;

import com.cyvofen.ireading.control.stats.StatLogRecord;
import com.cyvofen.ireading.control.stats.StatMergeListener;

// 合并时把两条记录中同一个key的计数相加
public class CountMergeListener implements StatMergeListener
{
    private String key;

    /**
     * Shared instance that sums the key "count".
     */
    private static final CountMergeListener INSTANCE = new CountMergeListener("count");

    public CountMergeListener(String key)
    {
        this.key = key;
    }

    public static CountMergeListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void merge(StatLogRecord older, StatLogRecord newer)
    {
        // 0 is passed as the default for each side. For example, older 3 and newer 2 store Integer
        // 5 in newer, and older itself is never modified.
        int a = older.getInt(key, 0);
        int b = newer.getInt(key, 0);

        newer.getContent().put(key, Integer.valueOf(a + b));
    }
}
