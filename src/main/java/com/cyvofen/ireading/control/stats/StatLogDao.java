/*
 * Turns rows of the stats log content provider into StatLogRecord objects and writes records back
 * through the ContentResolver. readFirst and readAll take ownership of the cursor and close it on
 * every path. They turn any failure into a logged warning plus null or an empty list. Columns are
 * read by position (id, level, timestamp, tag, content), so a cursor must project them in exactly
 * that order.
 */
package com.cyvofen.ireading.control.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyvofen.client.business.dataset.provider.ProviderContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatLogDao {

    private static final String TAG = "g";

    /**
     * Reads only the current row and never moves the cursor, so the caller must already have
     * positioned it. Column 4 holds JSON that is parsed by setContentFromJson.
     */
    private static StatLogRecord readRecord(Cursor cursor) {
        StatLogRecord record = new StatLogRecord();
        record.setId(cursor.getInt(0));
        record.setLevel(cursor.getInt(1));
        record.setTimestamp(cursor.getLong(2));
        record.setTag(cursor.getString(3));
        record.setContentFromJson(cursor.getString(4));
        return record;
    }

    /**
     * Returns null for a null cursor, an empty cursor or any Throwable. The cursor is closed in
     * all cases, so callers must not use it afterwards.
     */
    static StatLogRecord readFirst(@Nullable Cursor cursor) {
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            // A fresh cursor sits before the first row, so reading without this move would throw.
            cursor.moveToFirst();
            return readRecord(cursor);
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null, empty or failing cursors give the immutable Collections.emptyList. Otherwise the
     * result is a mutable ArrayList sized to the row count.
     */
    static List<StatLogRecord> readAll(Cursor cursor) {
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return Collections.emptyList();
            }

            List<StatLogRecord> records = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                records.add(readRecord(cursor));
                cursor.moveToNext();
            }

            return records;
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static void insertRecord(Context context, StatLogRecord record) {
        ContentValues values = new ContentValues();

        // Only a positive id is written. An id of 0 or less leaves the id column out of the
        // values.
        if (record.getId() > 0) {
            values.put("id", record.getId());
        }
        values.put("level", record.getLevel());
        values.put("tag", record.getTag());
        values.put("timestamp", record.getTimestamp());
        // This stores the record's JSON form, which readRecord later parses back from column 4.
        values.put("content", record.toJsonString());

        // The Uri returned by insert is discarded, so the caller learns nothing about the result.
        context.getContentResolver().insert(
                ProviderContract.StatsLogTable.CONTENT_URI,
                values
        );
    }

}
