/*
 * greenDAO mapping between KeyValuePair objects and the two-column kvdict table, whose primary key
 * is the string key rather than a row id. bindValues fills statements and readEntity reads rows
 * back, both by column position, so their column order must match createTable. Because the key is
 * text, an insert leaves it unchanged, and a pair without a key cannot be found.
 */
package com.cyvofen.ireading.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyvofen.ireading.model.db.kv.KeyValuePair;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps KeyValuePair entities to the "kvdict" table, keyed by the string key. The Flutter shell
 * (MainActivity) reads the same table of the "base" database.
 */
public class KVDao extends AbstractDao<KeyValuePair, String> {

    public static final String TABLENAME = "kvdict";

    /**
     * Column names here are the lower-case key and value, unlike the upper-case names of the ads
     * table.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "key");
        public final static Property Value = new Property(1, String.class, "value", false, "value");
    }

    public KVDao(DaoConfig config) {
        super(config);
    }

    public KVDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key column is TEXT PRIMARY KEY NOT NULL. A plain insert with a key that already
        // exists fails, and a pair whose key is null cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"kvdict\" (" +
                "\"key\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"value\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"kvdict\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyValuePair entity) {
        // Clearing first keeps a skipped null value from taking the previous pair's binding, so a
        // null value is stored as NULL.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyValuePair entity) {
        // Mirrors the DatabaseStatement overload, and the two must stay the same.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public KeyValuePair readEntity(Cursor cursor, int offset) {
        return new KeyValuePair(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
    }

    @Override
    public void readEntity(Cursor cursor, KeyValuePair entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(KeyValuePair entity, long rowId) {
        // The string key is the identity, so the row id SQLite returns is ignored and the entity
        // is left unchanged.
        return entity.getKey();
    }

    @Override
    public String getKey(KeyValuePair entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(KeyValuePair entity) {
        // A pair with a null key cannot be updated or deleted by key.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
