/*
 * Exposes a single Flutter method channel through which the Dart side asks whether the user
 * already accepted the protocol in the legacy app. configureFlutterEngine registers
 * handleMethodCall on the channel, which answers by reading the legacy SQLite database "base" in
 * read-only mode. A missing file, a missing row or any error while reading all yield false.
 */
package com.cyvofen.ireading;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class MainActivity extends FlutterActivity {

    /**
     * The Dart side must open its channel under this exact name, or its calls never reach this
     * handler.
     */
    @NotNull
    public static final String CHANNEL = "MintReadingAppChannel";
    @NotNull
    public static final String METHOD_GET_LEGACY_PROTOCOL_AGREEMENT = "getLegacyProtocolAgreement";
    @NotNull
    public static final String DATABASE_NAME = "base";
    @NotNull
    public static final String KEY_PROTOCOL_CONFIRMED = "key_protocol_activity_confirmed";
    @NotNull
    public static final Companion Companion = new Companion(null);

    // Reads the protocol agreement flag stored by the legacy app's key/value table
    public final boolean getLegacyProtocolAgreement() {
        File databasePath = this.getApplicationContext().getDatabasePath(DATABASE_NAME);
        // With no legacy database file, the answer is false and nothing is opened.
        if (databasePath.exists() == false) {
            return false;
        }
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // Opened read-only so the legacy data is never changed by this check.
            database = SQLiteDatabase.openDatabase(
                    databasePath.getAbsolutePath(),
                    null,
                    SQLiteDatabase.OPEN_READONLY);
            // The key is bound as a parameter, and LIMIT 1 means only the first matching row is
            // read if the key appears more than once.
            cursor = database.rawQuery(
                    "SELECT value FROM kvdict WHERE key = ? LIMIT 1",
                    new String[]{
                            KEY_PROTOCOL_CONFIRMED
                    });
            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                // Only "1" or "true" in any letter case count as agreed: "TRUE" gives true, while
                // "0", "yes" or a null value give false.
                return Intrinsics.areEqual(value, "1") || StringsKt.equals(value, "true", true);
            }
        }
        catch (Exception ignored) {
        }
        finally {
            // Runs on every path, including the early return above, and closes the cursor before
            // its database.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return false;
    }

    public final void handleMethodCall(
            MethodCall call,
            MethodChannel.Result result) {
        // Only this method name is recognised; any other call is answered with notImplemented.
        if (Intrinsics.areEqual(
                call.method,
                METHOD_GET_LEGACY_PROTOCOL_AGREEMENT)) {
            // The database is read inside the handler, before the boolean reply is sent.
            result.success(Boolean.valueOf(getLegacyProtocolAgreement()));
            return;
        }
        result.notImplemented();
    }

    @Override
    public void configureFlutterEngine(
            @NotNull FlutterEngine flutterEngine
    ) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        // The superclass setup runs first, and only then is this app's channel added.
        super.configureFlutterEngine(flutterEngine);

        MethodChannel channel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                CHANNEL
        );
        channel.setMethodCallHandler(
                (call, result) -> this.handleMethodCall(call, result)
        );
    }

    /**
     * Holds no members; the marker constructor just delegates to the no-argument one.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
