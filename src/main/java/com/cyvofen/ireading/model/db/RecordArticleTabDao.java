/*
 * Maps each RecordArticle object to one row of an eight-column SQLite table and back through
 * greenDAO's AbstractDao. createTable fixes the column order, and the Properties ordinals, the
 * bind positions 1 to 8 and the cursor offsets 0 to 7 all follow that same order. The base class
 * calls bindValues to write, readKey and readEntity to load, and updateKeyAfterInsert to copy the
 * database-assigned row id back into the object.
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
 * Maps RecordArticle entities to the "record_article" table, keyed by the nullable Long id
 * stored in "_id".
 */
public class RecordArticleTabDao extends AbstractDao<RecordArticle, Long> {

    /**
     * createTable and dropTable spell the table name as a literal rather than using this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "record_article";

    /**
     * Properties of entity RecordArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. Only Id is flagged as the primary key, and it is a boxed Long so that an
         * entity can exist before it has an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserUniqueId = new Property(1, int.class, "userUniqueId", false, "USER_UNIQUE_ID");
        public final static Property ArticleId = new Property(2, int.class, "articleId", false, "ARTICLE_ID");
        /**
         * The fourth column is declared as saved, but bindValues fills it from getSentenceId and
         * readEntity restores it through setSentenceId. RECORDED, SIZE, UPDATED_TIME and INFO pair
         * in the same way with state, progress, timestamp and payload.
         */
        public final static Property Saved = new Property(3, int.class, "saved", false, "SAVED");
        public final static Property Recorded = new Property(4, int.class, "recorded", false, "RECORDED");
        public final static Property Size = new Property(5, int.class, "size", false, "SIZE");
        public final static Property UpdatedTime = new Property(6, long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property Info = new Property(7, byte[].class, "info", false, "INFO");
    }


    public RecordArticleTabDao(DaoConfig config) {
        super(config);
    }
    
    public RecordArticleTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and INFO may hold NULL. The other six columns are NOT NULL, matching the int
        // and long accessors that always bind a value. AUTOINCREMENT lets SQLite choose the id
        // when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"record_article\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_UNIQUE_ID\" INTEGER NOT NULL ," + // 1: userUniqueId
                "\"ARTICLE_ID\" INTEGER NOT NULL ," + // 2: articleId
                "\"SAVED\" INTEGER NOT NULL ," + // 3: saved
                "\"RECORDED\" INTEGER NOT NULL ," + // 4: recorded
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"UPDATED_TIME\" INTEGER NOT NULL ," + // 6: updatedTime
                "\"INFO\" BLOB);"); // 7: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_article\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RecordArticle entity) {
        // Clearing first resets every parameter to NULL. A null id or payload is therefore stored
        // as NULL, not as a value left over from an earlier bind on the same statement. A NULL id
        // makes SQLite generate a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUniqueId());
        stmt.bindLong(3, entity.getArticleId());
        stmt.bindLong(4, entity.getSentenceId());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getTimestamp());
 
        byte[] info = entity.getPayload();
        if (info != null) {
            stmt.bindBlob(8, info);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecordArticle entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android statement. The
        // two must stay identical, or rows written through one path would read back differently.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUniqueId());
        stmt.bindLong(3, entity.getArticleId());
        stmt.bindLong(4, entity.getSentenceId());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getTimestamp());
 
        byte[] info = entity.getPayload();
        if (info != null) {
            stmt.bindBlob(8, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the index of _id in the cursor, so the row can be read even when this DAO's
        // columns do not start at index zero. A NULL id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordArticle readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly. Adding a column means changing
        // this call, the setter-based reader below and both bindValues methods together.
        RecordArticle entity = new RecordArticle(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userUniqueId
            cursor.getInt(offset + 2), // articleId
            cursor.getInt(offset + 3), // saved
            cursor.getInt(offset + 4), // recorded
            cursor.getInt(offset + 5), // size
            cursor.getLong(offset + 6), // updatedTime
            cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7) // info
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordArticle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserUniqueId(cursor.getInt(offset + 1));
        entity.setArticleId(cursor.getInt(offset + 2));
        entity.setSentenceId(cursor.getInt(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setTimestamp(cursor.getLong(offset + 6));
        entity.setPayload(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(RecordArticle entity, long rowId) {
        // rowId is the key SQLite returned for the insert. Storing it in the entity lets later
        // getKey and hasKey calls see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordArticle entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(RecordArticle entity) {
        return entity.getId() != null;
    }
    
}
