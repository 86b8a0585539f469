package com.cyvofen.client.business.dataset.provider;

import android.net.Uri;

public class ProviderContract {

    public static final String AUTHORITY = "com.cyvofen.ireading.provider";
    public static final String DATABASE_NAME = "baicizhandb";
    /**
     * Base URI with an authority and no path; the builders below start from it through
     * buildUpon(), which returns a new builder, so this constant is never altered.
     */
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).build();
    public static final String RAW_QUERY = "raw_query";
    public static final String RAW_EXEC = "raw_exec";

    public static Uri buildPathUri(String db, String table) {
        return CONTENT_URI.buildUpon().appendPath(db).appendPath(table).build();
    }

    /**
     * The SQL is carried as the URI query; Uri.Builder.query() encodes it, and getQuery() on the
     * receiving side returns it decoded.
     */
    public static Uri buildRawQueryUri(String db, String sql) {
        return CONTENT_URI.buildUpon().appendPath(db).appendPath(RAW_QUERY).query(sql).build();
    }

    /**
     * Same shape as the raw query URI; the two differ only in the second path segment.
     */
    public static Uri buildRawExecUri(String db, String sql) {
        return CONTENT_URI.buildUpon().appendPath(db).appendPath(RAW_EXEC).query(sql).build();
    }

    public static Uri buildOptionalQueryUri(String db, String sql) {
        Uri.Builder builder = CONTENT_URI.buildUpon().appendPath(db);
        if (sql != null) {
            builder.query(sql);
        }
        return builder.build();
    }

    /**
     * The file name here is the db path segment in all four table URIs below.
     */
    public class StatsDatabase {
        public static final String DATABASE_FILE_NAME = "stats.db";
    }

    public static class StatsOperationTable {

        public static final String TABLE_NAME = "tb_stats_operation";
        public static final Uri CONTENT_URI = buildPathUri(StatsDatabase.DATABASE_FILE_NAME, TABLE_NAME);

        public static final class StatsOperationColumns {
            public static final String COLUMN_OP_NAME = "op_name";
            public static final String COLUMN_OP_VALUE = "op_value";
            public static final String COLUMN_OP_TIME = "op_time";
        }
    }

    public static class StatsOperationCommonTable {

        public static final String TABLE_NAME = "tb_stats_operation_common";
        public static final Uri CONTENT_URI = buildPathUri(StatsDatabase.DATABASE_FILE_NAME, TABLE_NAME);

        public static final class StatsOperationCommonColumns {
            public static final String COLUMN_ID = "id";
            public static final String COLUMN_OP_TYPE = "op_type";
            public static final String COLUMN_OP_TIME = "op_time";
            public static final String COLUMN_OP_VALUE = "op_value";
        }
    }

    public static class StatsLogTable {

        public static final String TABLE_NAME = "tb_stat_log";
        public static final Uri CONTENT_URI = buildPathUri(StatsDatabase.DATABASE_FILE_NAME, TABLE_NAME);

        public static final class StatsLogColumns {
            public static final String COLUMN_ID = "id";
            public static final String COLUMN_LEVEL = "level";
            public static final String COLUMN_TIMESTAMP = "timestamp";
            public static final String COLUMN_TAG = "tag";
            public static final String COLUMN_CONTENT = "content";
        }
    }

    public static class StatsWordDoneTable {

        public static final String TABLE_NAME = "tb_stats_word_done";
        public static final Uri CONTENT_URI = buildPathUri(StatsDatabase.DATABASE_FILE_NAME, TABLE_NAME);

        public static final class StatsWordDoneColumns {
            public static final String COLUMN_TOPIC_ID = "topic_id";
            public static final String COLUMN_IS_TODAY_NEW = "is_today_new";
            public static final String COLUMN_IS_DONE_RIGHT = "is_done_right";
            public static final String COLUMN_OPTION = "option";
            public static final String COLUMN_DONE_TYPE = "done_type";
            public static final String COLUMN_DURATION = "duration";
        }
    }
}
