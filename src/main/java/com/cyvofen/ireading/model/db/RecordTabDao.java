/*
 * Stores RecordTab objects, one per row, in an eleven-column SQLite table through greenDAO's
 * AbstractDao. createTable defines the columns, and the Properties ordinals, the bind positions 1
 * to 11 and the cursor offsets 0 to 10 all follow that same order. The base class calls bindValues
 * when writing, readKey and readEntity when loading, and updateKeyAfterInsert to put the generated
 * row id into the object.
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
 * DAO for RecordTab, keyed by the nullable Long id held in the _id column.
 */
public class RecordTabDao extends AbstractDao<RecordTab, Long> {

    /**
     * The same name is repeated as a literal inside createTable and dropTable, so all three must
     * change together.
     */
    public static final String TABLENAME = "record";

    /**
     * Properties of entity RecordTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay equal to the column positions used by createTable, the bind methods
         * and the readers. Id is a boxed Long so that an unsaved entity can carry no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserUniqueId = new Property(1, int.class, "userUniqueId", false, "USER_UNIQUE_ID");
        public final static Property ArticleId = new Property(2, int.class, "articleId", false, "ARTICLE_ID");
        public final static Property SentenceId = new Property(3, int.class, "sentenceId", false, "SENTENCE_ID");
        public final static Property RecordName = new Property(4, String.class, "recordName", false, "RECORD_NAME");
        /**
         * Duration is a Java float stored in a REAL column. Binding widens it to double, and
         * reading narrows it again with getFloat; for example, 2.5f round-trips exactly.
         */
        public final static Property Duration = new Property(5, float.class, "duration", false, "DURATION");
        public final static Property Score = new Property(6, int.class, "score", false, "SCORE");
        public final static Property Integrity = new Property(7, int.class, "integrity", false, "INTEGRITY");
        public final static Property Fluency = new Property(8, int.class, "fluency", false, "FLUENCY");
        public final static Property Accuracy = new Property(9, int.class, "accuracy", false, "ACCURACY");
        public final static Property ScoredFlags = new Property(10, String.class, "scoredFlags", false, "SCORED_FLAGS");
    }


    public RecordTabDao(DaoConfig config) {
        super(config);
    }
    
    public RecordTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, RECORD_NAME and SCORED_FLAGS are the only nullable columns, matching the
        // two String fields that bindValues may leave unbound. The numeric columns are NOT NULL
        // and always receive a value.
        db.execSQL("CREATE TABLE " + constraint + "\"record\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_UNIQUE_ID\" INTEGER NOT NULL ," + // 1: userUniqueId
                "\"ARTICLE_ID\" INTEGER NOT NULL ," + // 2: articleId
                "\"SENTENCE_ID\" INTEGER NOT NULL ," + // 3: sentenceId
                "\"RECORD_NAME\" TEXT," + // 4: recordName
                "\"DURATION\" REAL NOT NULL ," + // 5: duration
                "\"SCORE\" INTEGER NOT NULL ," + // 6: score
                "\"INTEGRITY\" INTEGER NOT NULL ," + // 7: integrity
                "\"FLUENCY\" INTEGER NOT NULL ," + // 8: fluency
                "\"ACCURACY\" INTEGER NOT NULL ," + // 9: accuracy
                "\"SCORED_FLAGS\" TEXT);"); // 10: scoredFlags
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RecordTab entity) {
        // clearBindings first sets every parameter to NULL. A null id, recordName or scoredFlags
        // therefore goes in as NULL, not as a value remaining from a previous bind on the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUniqueId());
        stmt.bindLong(3, entity.getArticleId());
        stmt.bindLong(4, entity.getSentenceId());
 
        String recordName = entity.getRecordName();
        if (recordName != null) {
            stmt.bindString(5, recordName);
        }
        stmt.bindDouble(6, entity.getDuration());
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getIntegrity());
        stmt.bindLong(9, entity.getFluency());
        stmt.bindLong(10, entity.getAccuracy());
 
        String scoredFlags = entity.getScoredFlags();
        if (scoredFlags != null) {
            stmt.bindString(11, scoredFlags);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecordTab entity) {
        // Uses the same positions as the DatabaseStatement overload above; any column change must
        // be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUniqueId());
        stmt.bindLong(3, entity.getArticleId());
        stmt.bindLong(4, entity.getSentenceId());
 
        String recordName = entity.getRecordName();
        if (recordName != null) {
            stmt.bindString(5, recordName);
        }
        stmt.bindDouble(6, entity.getDuration());
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getIntegrity());
        stmt.bindLong(9, entity.getFluency());
        stmt.bindLong(10, entity.getAccuracy());
 
        String scoredFlags = entity.getScoredFlags();
        if (scoredFlags != null) {
            stmt.bindString(11, scoredFlags);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset and gives null for a NULL cell rather than a numeric
        // value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordTab readEntity(Cursor cursor, int offset) {
        // The nullable text columns are checked with isNull before getString. The numeric columns
        // are read directly because NOT NULL guarantees they hold a value.
        RecordTab entity = new RecordTab(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userUniqueId
            cursor.getInt(offset + 2), // articleId
            cursor.getInt(offset + 3), // sentenceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recordName
            cursor.getFloat(offset + 5), // duration
            cursor.getInt(offset + 6), // score
            cursor.getInt(offset + 7), // integrity
            cursor.getInt(offset + 8), // fluency
            cursor.getInt(offset + 9), // accuracy
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // scoredFlags
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordTab entity, int offset) {
        // Fills an existing RecordTab in place with the same offsets as the constructor path, so
        // the two readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserUniqueId(cursor.getInt(offset + 1));
        entity.setArticleId(cursor.getInt(offset + 2));
        entity.setSentenceId(cursor.getInt(offset + 3));
        entity.setRecordName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getFloat(offset + 5));
        entity.setScore(cursor.getInt(offset + 6));
        entity.setIntegrity(cursor.getInt(offset + 7));
        entity.setFluency(cursor.getInt(offset + 8));
        entity.setAccuracy(cursor.getInt(offset + 9));
        entity.setScoredFlags(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    public final Long updateKeyAfterInsert(RecordTab entity, long rowId) {
        // rowId is the key SQLite assigned on insert. Writing it into the entity makes hasKey true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordTab entity) {
        // A null entity yields a null key rather than an exception.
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
    public boolean hasKey(RecordTab entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }
    
}
