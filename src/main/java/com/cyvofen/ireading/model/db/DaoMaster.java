/*
 * Defines the database schema at version 4 with four tables: ads, records, record articles and
 * key-value pairs. It creates or drops all of them together and opens sessions over them.
 * createSession opens a writable database through UpgradeHelper, and its onUpgrade drops every
 * table and recreates it, so any version change erases all stored rows. The constructor registers
 * each DAO class, and newSession hands those configs to a DaoSession, which clones them.
 */
package com.cyvofen.ireading.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes existing databases run UpgradeHelper.onUpgrade, which deletes the
     * data in all four tables.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdsTabDao.createTable(db, ifNotExists);
        RecordTabDao.createTable(db, ifNotExists);
        RecordArticleTabDao.createTable(db, ifNotExists);
        KVDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdsTabDao.dropTable(db, ifExists);
        RecordTabDao.dropTable(db, ifExists);
        RecordArticleTabDao.dropTable(db, ifExists);
        KVDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database, running onCreate or onUpgrade if needed, and returns a session with the
     * default Session identity scope.
     */
    public static DaoSession createSession(Context context, String dbName) {
        DaoMaster.UpgradeHelper upgradeHelper = new DaoMaster.UpgradeHelper(context, dbName);

        Database db = upgradeHelper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public static abstract class CreateHelper extends DatabaseOpenHelper {

        public CreateHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public CreateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because onCreate runs only on an empty database or right after
            // dropAllTables, so no table can already exist.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class UpgradeHelper extends CreateHelper {

        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Uses true so that tables missing from an older schema do not make the drop fail
            // before onCreate rebuilds them.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO that DaoSession looks up in daoConfigMap must be registered here, or its lookup
     * returns null and the clone call throws.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdsTabDao.class);
        registerDaoClass(RecordTabDao.class);
        registerDaoClass(RecordArticleTabDao.class);
        registerDaoClass(KVDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
