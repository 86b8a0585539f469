/*
 * Merges one statistics log record into another by adding their "count" values, but only when both
 * records carry the same "date" string. One shared instance serves as the listener.
 */
package com.cyvofen.ireading.control.stats.merge;

import android.text.TextUtils;

import com.cyvofen.ireading.control.stats.StatLogListener;
import com.cyvofen.ireading.control.stats.StatLogRecord;

public class DailyCountMerger implements StatLogListener {

    private static final DailyCountMerger instance = new DailyCountMerger();

    public static DailyCountMerger getInstance() {
        return instance;
    }

    // Adds the source count into the target only when both records share the same date.
    @Override
    public void onStatRecord(StatLogRecord source, StatLogRecord target) {
        String sourceDate = source.optString("date", "");
        String targetDate = target.optString("date", "");

        // A record without a date reads as "", so two undated records still match and merge.
        if (TextUtils.equals(sourceDate, targetDate)) {
            // A missing count reads as 0. For example, a source of 3 and a target of 4 write 7
            // over the target's count, and the source is left unchanged.
            int sumCount = source.optInt("count", 0) + target.optInt("count", 0);
            target.getContent().addProperty("count", sumCount);
        }
    }
}
