/*
 * Stores stat logs through StatLogStore and runs StatLogUploadService synchronously, then compares
 * the server's log count with what is left on the device. On Wi-Fi every stored log is sent and
 * deleted. On a mobile network, this test uploads only the level 2 log, and only once the daily
 * quota in StatsPrefs is large enough. The quota left after the upload shows how much of it the
 * upload used.
 */
package com.cyvofen.ireading.control.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.ServerStats;
import com.cyvofen.ireading.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The upload service sends stored logs to /rpc/stats and deletes them; on a metered network only under the quota. */
@RunWith(RobolectricTestRunner.class)
public class StatLogUploadServiceTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerAccounts.startAndPointApp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only the host property is cleared. The server keeps running, so counts are always read
        // relative to a starting value.
        System.clearProperty(StandInServer.HOST_PROPERTY);
    }

    /**
     * In these tests, level 2 marks the critical log and level 0 marks the ordinary ones.
     */
    private void store(int level, String tag) {
        StatLogStore.insert2(context, new StatLogRecord(level, tag, "reading", "click"));
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * onHandleIntent is called directly on the test thread, so the upload has finished when
     * upload() returns.
     */
    private void upload() {
        StatLogUploadService service = Robolectric.buildService(StatLogUploadService.class).create().get();
        service.onHandleIntent(new Intent(context, StatLogUploadService.class));
    }

    @Test
    public void unmeteredUploadSendsAllLogsAndDeletesThem() {
        network(ConnectivityManager.TYPE_WIFI);
        store(2, "critical");
        store(0, "normal");
        store(0, "other");
        int before = ServerStats.logCount();

        upload();

        assertEquals(before + 3, ServerStats.logCount());
        // Nothing is left in the stats provider after an unmetered upload.
        assertEquals(0, StatManagerTest.storedLogs(context).size());
    }

    @Test
    public void meteredUploadSendsOnlyCriticalLogsWithinTheDailyQuota() {
        network(ConnectivityManager.TYPE_MOBILE);
        store(2, "critical");
        store(0, "normal");
        int before = ServerStats.logCount();
        // Stamping the quota with the current time makes it count as today's quota. With only 10
        // left, nothing is sent and both logs stay.
        StatsPrefs.setLong(context, StatsPrefs.MOBILE_QUOTA_TS_KEY, System.currentTimeMillis());
        StatsPrefs.setInt(context, StatsPrefs.MOBILE_QUOTA_KEY, 10);

        upload();
        assertEquals(before, ServerStats.logCount());
        assertEquals(2, StatManagerTest.storedLogs(context).size());

        // With 1000 left, the critical log fits. The level 0 log still stays on the device.
        StatsPrefs.setInt(context, StatsPrefs.MOBILE_QUOTA_KEY, 1000);
        upload();
        assertEquals(before + 1, ServerStats.logCount());
        List<StatLogRecord> left = StatManagerTest.storedLogs(context);
        assertEquals(1, left.size());
        assertEquals("normal", left.get(0).getTag());
        // Worked example: if 850 is left after the upload, sent is 150. The bounds show the upload
        // needed more than the earlier 10 but fit under 1000.
        int sent = 1000 - StatsPrefs.getInt4(context, StatsPrefs.MOBILE_QUOTA_KEY);
        assertTrue(sent > 10 && sent < 1000);
    }
}
