package com.cyvofen.ireading.control.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvofen.ireading.MainActivity;
import com.cyvofen.ireading.model.db.kv.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kvdict table of the base database, written through the app's KV DAO, is what the Flutter shell reads. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void protocolFlagWrittenToKvdictIsReadByTheFlutterShell() {
        DatabaseManager manager = DatabaseManager.getInstance();
        // an earlier test's screen may have opened it on its own app's files
        manager.closeAll();
        manager.init(RuntimeEnvironment.getApplication());
        assertTrue(manager.isInitialized());
        manager.getDb(DatabaseManager.TYPE_BASE).getKVDao()
                .insertOrReplace(new KeyValuePair(MainActivity.KEY_PROTOCOL_CONFIRMED, "1"));
        assertEquals("1", manager.getDb(DatabaseManager.TYPE_BASE).getKVDao()
                .load(MainActivity.KEY_PROTOCOL_CONFIRMED).getValue());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getLegacyProtocolAgreement());
        manager.closeAll();
    }
}
