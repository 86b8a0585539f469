/*
 * Logs the same action event twice through StatManager and reads the stats provider until the two
 * have merged. They must merge into one stored record with a count of 2 that keeps the tag, level,
 * action, product and button id. The writes happen on a separate thread, so the reads poll with
 * short sleeps. storedLogs is also used by StatLogUploadServiceTest in the same package.
 */
package com.cyvofen.ireading.control.stats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvofen.client.business.dataset.provider.DatasetQuery;
import com.cyvofen.client.business.dataset.provider.ProviderContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Events logged through StatManager reach the stats provider; the same tag on the same day merges. */
@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {

    static List<StatLogRecord> storedLogs(Context context) {
        // Queries the StatsLogTable content URI of the provider, ordered by id, and turns the rows
        // into records.
        return StatLogStore.readAll(DatasetQuery.query(ProviderContract.StatsLogTable.CONTENT_URI)
                .orderBy("id").execute(context));
    }

    /** Waits until the writer thread has stored the expected total count. */
    private static List<StatLogRecord> awaitCount(Context context, int count) throws InterruptedException {
        List<StatLogRecord> logs = storedLogs(context);
        // Keeps polling until exactly one record exists and its "count" equals the target. The
        // loop allows up to 500 rounds of 10 ms. It returns whatever it read last even on timeout,
        // so the assertions report what was actually stored.
        for (int i = 0; i < 500 && (logs.size() != 1 || logs.get(0).optInt("count", 0) != count); i++) {
            Thread.sleep(10);
            logs = storedLogs(context);
        }
        return logs;
    }

    @Test
    public void countEventsOfOneTagMergeIntoOneStoredRecord() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        StatManager.getInstance().logEvent(context, StatManager.TYPE_ACTION, "home", "reading", "tab_click", "plan");
        // Both calls use the same tag, action and button, so the second one is added to the first
        // record rather than stored as a new record.
        StatManager.getInstance().logEvent(context, StatManager.TYPE_ACTION, "home", "reading", "tab_click", "plan");

        List<StatLogRecord> logs = awaitCount(context, 2);
        assertEquals(1, logs.size());
        StatLogRecord log = logs.get(0);
        assertEquals("home", log.getTag());
        assertEquals("tab_click", log.optString("action", null));
        assertEquals(StatManager.TYPE_ACTION, log.getLevel());
        // The two events show up as a count of 2 on one record, not as two records.
        assertEquals(2, log.optInt("count", 0));
        assertEquals("plan", log.optString("btn_id", null));
        assertEquals("reading", log.optString("product", null));
    }
}
