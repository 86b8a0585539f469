/*
 * greenDAO mapping between Ads objects and the seven-column ads table, keyed by a nullable Long id
 * stored as _id. createTable and dropTable build and remove the table. bindValues fills statements
 * column by column, readEntity and readKey turn cursor rows back into objects, and
 * updateKeyAfterInsert copies the new row id into the entity. Each of these addresses columns by
 * position, so Properties, createTable, both bindValues overloads and readEntity must keep one
 * column order.
 */
package com.cyvofen.ireading.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Ads entities to the "ads" table, keyed by the server's ads id. status is the number of
 * times the ad was shown on showDate (CUR_TIMES), times how often it may be shown a day.
 */
public class AdsTabDao extends AbstractDao<Ads, Long> {

    public static final String TABLENAME = "ads";

    /**
     * Each Property's ordinal is its column's position in the cursor reads. The third argument
     * follows the entity's accessors, so curTimes is the status property in CUR_TIMES and
     * deadLineOfDay is the deadline property in DEAD_LINE_OF_DAY.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property deadLineOfDay = new Property(1, String.class, "deadline", false, "DEAD_LINE_OF_DAY");
        public final static Property curTimes = new Property(2, int.class, "status", false, "CUR_TIMES");
        public final static Property times = new Property(3, int.class, "times", false, "TIMES");
        public final static Property duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property showDate = new Property(5, String.class, "showDate", false, "SHOW_DATE");
        public final static Property url = new Property(6, String.class, "url", false, "URL");
    }

    public AdsTabDao(DaoConfig config) {
        super(config);
    }

    public AdsTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there, so it
        // can run against an existing database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY _id aliases SQLite's rowid, so a row inserted without an id gets
        // one. The three counters are NOT NULL, while the text columns may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ads\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEAD_LINE_OF_DAY\" TEXT," + // 1: deadline
                "\"CUR_TIMES\" INTEGER NOT NULL ," + // 2: status
                "\"TIMES\" INTEGER NOT NULL ," + // 3: times
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"SHOW_DATE\" TEXT," + // 5: showDate
                "\"URL\" TEXT);"); // 6: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ads\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ads entity) {
        // Statements are reused and null strings are skipped below. Clearing first makes a skipped
        // column bind NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so the column at ordinal n binds at n + 1. A null id
            // leaves _id NULL, and SQLite then assigns the row id.
            stmt.bindLong(1, id);
        }
        String deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindString(2, deadline);
        }
        // The int counters are always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getTimes());
        stmt.bindLong(5, entity.getDuration());
        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(6, showDate);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ads entity) {
        // Mirrors the DatabaseStatement overload step for step, so a change to one must go into
        // both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindString(2, deadline);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getTimes());
        stmt.bindLong(5, entity.getDuration());
        String showDate = entity.getShowDate();
        if (showDate != null) {
            stmt.bindString(6, showDate);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this table's first column in the cursor row, and the key sits
        // at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ads readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so a NULL SHOW_DATE comes back
        // as null and not as an empty string. The NOT NULL counters are read with getInt directly.
        return new Ads(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deadline
                cursor.getInt(offset + 2), // status
                cursor.getInt(offset + 3), // times
                cursor.getInt(offset + 4), // duration
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // showDate
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // url
        );
    }

    @Override
    public void readEntity(Cursor cursor, Ads entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeadline(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setTimes(cursor.getInt(offset + 3));
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setShowDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Ads entity, long rowId) {
        // Stores SQLite's new row id in the entity, so an object inserted without an id has one
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ads entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Ads entity) {
        // Unlike getKey, this does not accept a null entity. An entity whose id is null has no
        // key, so it cannot be updated or deleted by key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows in place.
        return true;
    }
}
