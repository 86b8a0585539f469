/*
 * Checks how MissedLookupSync handles words a look-up missed. When the device is online, a report
 * reaches the server at once. When it is offline, reports are kept under the
 * "global.lookup_missed" key of KeyValueStore and are sent later by uploadMissedLookups. Each test
 * calls online() first to set Robolectric's active network. Every Observable is made blocking and
 * subscribed, so each assertion runs after that call's work has ended.
 */
package com.cyvofen.ireading.control.append.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvofen.ireading.control.database.store.KeyValueStore;
import com.cyvofen.ireading.server.ServerAccounts;
import com.cyvofen.ireading.server.ServerDict;
import com.cyvofen.ireading.server.StandInServer;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** A missed look-up goes to /rpc/resource_api at once when online; offline it is cached and uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class MissedLookupSyncTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerAccounts.startAndPointApp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only the host property is cleared here. The server is not stopped, unlike the tests that
        // call stopAndUnpointApp.
        System.clearProperty(StandInServer.HOST_PROPERTY);
    }

    private void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo stands for being online, and a null active network stands
        // for being offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void onlineLookupIsReportedAndCounted() {
        online(true);
        MissedLookupSync.reportMissedLookup(context, "serendipity").toBlocking().subscribe();
        // One report while online gives a count of exactly one on the server.
        assertEquals(1, ServerDict.missedCount("serendipity"));
    }

    @Test
    public void offlineLookupsAreCachedOnceThenUploaded() {
        online(false);
        MissedLookupSync.reportMissedLookup(context, "quixotic").toBlocking().subscribe();
        // The same word is reported twice while offline. The zero count below shows that nothing
        // left the device yet.
        MissedLookupSync.reportMissedLookup(context, "quixotic").toBlocking().subscribe();
        assertEquals(0, ServerDict.missedCount("quixotic"));

        online(true);
        MissedLookupSync.uploadMissedLookups().toBlocking().subscribe();

        // Two offline reports of one word yield a count of 1 after upload, not 2, so the cached
        // word is sent only once.
        assertEquals(1, ServerDict.missedCount("quixotic"));
        // After a successful upload, the cache key reads back as null. The TypeToken supplies the
        // List<String> type that the stored value is read as.
        assertNull(KeyValueStore.get("global.lookup_missed", new TypeToken<List<String>>() {}.getType(), false));
    }
}
