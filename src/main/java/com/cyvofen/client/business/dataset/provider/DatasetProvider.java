/*
 * Opens SQLite databases on demand by the URI's first path segment and runs each provider call on
 * the table named by the second. One helper per database name is cached in helpers, and root is
 * read only when a helper is first made, so a new root affects only databases not yet opened.
 * stats.db gets its tables created on first open; any other name opens with no schema set up, so
 * that file must already hold its tables.
 */
package com.cyvofen.client.business.dataset.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content provider behind ProviderContract. A URI names a database file and a table
 * (content://AUTHORITY/db/table), or a database and raw SQL in its query part (raw_query, raw_exec).
 * content://AUTHORITY/setRoot?dir, asked for its type, sets the folder the databases are kept in.
 */
public class DatasetProvider extends ContentProvider {

    /**
     * The query parameter that query() passes on as the SQL LIMIT; DatasetQuery.execute appends
     * it.
     */
    static final String PARAM_LIMIT = "limit";
    private static final String SET_ROOT = "setRoot";
    /**
     * Both kinds of helper open at this version, which is why their onUpgrade bodies can stay
     * empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cache of open helpers keyed by database file name; its monitor also guards root, so a root
     * change cannot interleave with creating a helper.
     */
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    /**
     * Null until a setRoot URI arrives; it then prefixes database names, e.g. root "/x/data" and
     * name "a.db" give "/x/data/a.db".
     */
    private String root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1 && SET_ROOT.equals(segments.get(0))) {
            synchronized (helpers) {
                root = uri.getQuery();
            }
        }
        // Null for every URI, setRoot included.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A URI with fewer than two path segments throws IndexOutOfBoundsException here or on the
        // next line.
        SQLiteDatabase db = database(segments.get(0));
        String table = segments.get(1);
        if (ProviderContract.RAW_QUERY.equals(table)) {
            // The SQL is the URI's query string and selectionArgs bind its placeholders;
            // projection, selection and sortOrder are not used.
            return db.rawQuery(uri.getQuery(), selectionArgs);
        }
        // Without a limit parameter this passes null, which gives no LIMIT clause.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter(PARAM_LIMIT));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        // A row that keeps its id replaces the stored row with that id (a merged stat record).
        long id = database(segments.get(0)).insertWithOnConflict(segments.get(1), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, which yields null; otherwise the row id is
        // appended, e.g. .../stats.db/t/42.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        return database(segments.get(0)).delete(segments.get(1), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        SQLiteDatabase db = database(segments.get(0));
        String table = segments.get(1);
        if (ProviderContract.RAW_EXEC.equals(table)) {
            // The query string is the SQL and selectionArgs its bind values; values and selection
            // are not used, and 0 is returned because execSQL reports no row count.
            db.execSQL(uri.getQuery(), selectionArgs == null ? new Object[0] : selectionArgs);
            return 0;
        }
        return db.update(table, values, selection, selectionArgs);
    }

    private SQLiteDatabase database(String name) {
        synchronized (helpers) {
            SQLiteOpenHelper helper = helpers.get(name);
            if (helper == null) {
                // With no root the bare name goes to SQLiteOpenHelper, which places it in the
                // app's database folder.
                String path = root == null ? name : new File(root, name).getPath();
                helper = ProviderContract.StatsDatabase.DATABASE_FILE_NAME.equals(name)
                        ? new StatsOpenHelper(getContext(), path)
                        : new SQLiteOpenHelper(getContext(), path, null, DATABASE_VERSION) {
                            @Override
                            public void onCreate(SQLiteDatabase db) {
                            }

                            @Override
                            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        };
                helpers.put(name, helper);
            }
            // Opened inside the lock, so a new stats.db runs onCreate once; reads also go through
            // this writable database.
            return helper.getWritableDatabase();
        }
    }

    /** stats.db with the tables ProviderContract names; columns in the order its classes list them. */
    private static class StatsOpenHelper extends SQLiteOpenHelper {

        StatsOpenHelper(Context context, String path) {
            super(context, path, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The operation table has no key column, so equal rows can repeat, while the common
            // and log tables number their rows themselves.
            db.execSQL("CREATE TABLE " + ProviderContract.StatsOperationTable.TABLE_NAME
                    + " (op_name TEXT, op_value TEXT, op_time INTEGER)");
            db.execSQL("CREATE TABLE " + ProviderContract.StatsOperationCommonTable.TABLE_NAME
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, op_type TEXT, op_time INTEGER, op_value TEXT)");
            db.execSQL("CREATE TABLE " + ProviderContract.StatsLogTable.TABLE_NAME
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, timestamp INTEGER, tag TEXT, content TEXT)");
            db.execSQL("CREATE TABLE " + ProviderContract.StatsWordDoneTable.TABLE_NAME
                    + " (topic_id INTEGER, is_today_new INTEGER, is_done_right INTEGER, option INTEGER,"
                    + " done_type INTEGER, duration INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
