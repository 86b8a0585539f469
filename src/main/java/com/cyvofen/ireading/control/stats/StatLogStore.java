/*
 * Converts between StatLogRecord and rows of the stats log table. Both read methods take a Cursor
 * whose first five columns are id, level, timestamp, tag and content, in that order. They close
 * any non-null cursor themselves, and they log and swallow any error instead of rethrowing. Writes
 * go through the ContentResolver to the provider's stats log URI.
 */
package com.cyvofen.ireading.control.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatLogStore {
    private static final String TAG = StatLogStore.class.getSimpleName();

    /**
     * Columns are read by position, not by name, so the query's projection must list them in
     * exactly this order. The last column is parsed as JSON, so bad text throws and is caught by
     * the callers.
     */
    private static StatLogRecord toRecord(Cursor cursor) {
        StatLogRecord record = new StatLogRecord();
        int index = 0;
        record.setId(cursor.getInt(index++));
        record.setLevel(cursor.getInt(index++));
        record.setTimestamp(cursor.getLong(index++));
        record.setTag(cursor.getString(index++));
        record.setContentJson(cursor.getString(index));
        return record;
    }

    static StatLogRecord readFirst(Cursor cursor) {
        StatLogRecord record = null;
        try {
            // A null or empty cursor yields null. An exception inside toRecord also leaves null,
            // because record is assigned only after the call returns.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                record = toRecord(cursor);
            }
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return record;
    }

    static List<StatLogRecord> readAll(Cursor cursor) {
        List<StatLogRecord> records;
        try {
            // A null or empty cursor yields an immutable empty list. Callers must not add to the
            // result in that case.
            if (cursor == null || cursor.getCount() == 0) {
                records = Collections.emptyList();
            } else {
                // The list is sized to the row count, so no resize happens while rows are read.
                records = new ArrayList<>(cursor.getCount());
                StatLogRecord record;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    record = toRecord(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, Log.getStackTraceString(e));
            // A failure on any row discards the rows already read, so a partial list is never
            // returned.
            records = Collections.emptyList();
        } finally {
            if (cursor != null) cursor.close();
        }
        return records;
    }

    // insert the record through the stat log content provider
    static void insert2(Context context, StatLogRecord statLogRecord) {
        ContentValues values = new ContentValues();
        // An id of zero or less is not put, which leaves the id column out of the insert; a
        // positive id is written as given.
        if (statLogRecord.getId() > 0) values.put("id", statLogRecord.getId());
        values.put("level", statLogRecord.getLevel());
        values.put("tag", statLogRecord.getTag());
        values.put("timestamp", statLogRecord.getTimestamp());
        // Only level, tag, timestamp, content and sometimes id are stored, so product and action
        // survive only inside the content JSON.
        values.put("content", statLogRecord.getContentJson());

        context.getContentResolver().insert(com.cyvofen.client.business.dataset.provider.ProviderContract.StatsLogTable.CONTENT_URI, values);
    }
}
