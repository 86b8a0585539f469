/*
 * Starts MainActivity under Robolectric and opens a MethodChannel on its Flutter engine's binary
 * messenger under the activity's channel name. The test then drives the legacy-agreement method
 * against the kvdict value stored under KEY_PROTOCOL_CONFIRMED. Every reply, whether success,
 * error or notImplemented, goes into one shared list, so the final assertion checks both the
 * values and their order. The calls alternate with writes through a KVDao session opened on the
 * activity's database name, so each answer reflects the value written just before it.
 */
package com.cyvofen.ireading;

import static org.junit.Assert.assertEquals;

import com.cyvofen.ireading.model.db.DaoMaster;
import com.cyvofen.ireading.model.db.KVDao;
import com.cyvofen.ireading.model.db.kv.KeyValuePair;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Flutter shell answers getLegacyProtocolAgreement on its channel from the kvdict table. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void answersTheStoredAgreementThroughTheChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channel is built on the same messenger that the activity's handler listens on, so
        // invokeMethod reaches MainActivity without any Dart code running.
        MethodChannel dart = new MethodChannel(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), MainActivity.CHANNEL);
        final List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                // An error reply is recorded as "error " plus its code, so an unexpected failure
                // shows up as a mismatching string in the final list rather than as a missing
                // entry.
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };

        // A fresh install has no base database.
        dart.invokeMethod(MainActivity.METHOD_GET_LEGACY_PROTOCOL_AGREEMENT, null, result);
        // The session is opened only after the first call, so that call sees a fresh install.
        // insertOrReplace then overwrites the same single key before each later call.
        KVDao kv = DaoMaster.createSession(activity, MainActivity.DATABASE_NAME).getKVDao();
        kv.insertOrReplace(new KeyValuePair(MainActivity.KEY_PROTOCOL_CONFIRMED, "1"));
        dart.invokeMethod(MainActivity.METHOD_GET_LEGACY_PROTOCOL_AGREEMENT, null, result);
        kv.insertOrReplace(new KeyValuePair(MainActivity.KEY_PROTOCOL_CONFIRMED, "TRUE"));
        dart.invokeMethod(MainActivity.METHOD_GET_LEGACY_PROTOCOL_AGREEMENT, null, result);
        kv.insertOrReplace(new KeyValuePair(MainActivity.KEY_PROTOCOL_CONFIRMED, "yes"));
        dart.invokeMethod(MainActivity.METHOD_GET_LEGACY_PROTOCOL_AGREEMENT, null, result);
        dart.invokeMethod("other", null, result);

        // Expected in order: no database gives false, "1" and "TRUE" give true, "yes" gives false,
        // and the unknown method "other" lands in notImplemented.
        assertEquals(Arrays.<Object>asList(false, true, true, false, "not implemented"), answers);
    }
}
