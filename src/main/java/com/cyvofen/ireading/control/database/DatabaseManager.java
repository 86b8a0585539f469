package com.cyvofen.ireading.control.database;

import android.content.Context;

import com.cyvofen.ireading.model.db.KVDaoMaster;
import com.cyvofen.ireading.model.db.KVSession;
import com.cyvofen.ireading.model.db.entity.KVDevOpenHelper;

import org.a.a.d.a_2;

/**
 * 数据管理
 */
public final class DatabaseManager {

    public static final int TYPE_BASE = 1;

    private static final String DATABASES_DIR = "databases";

    private static final String TAG = DatabaseManager.class.getSimpleName();
    private static final String DB_NAME = "base";

    private static DatabaseManager sInstance = null;

    private KVSession dbOne, dbTwo, baseDb, dbThree;

    /**
     * Lazily creates the single shared instance on first call; every later call returns that same
     * object.
     */
    public static DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseManager();
                }
            }
        }
        return sInstance;
    }

    private DatabaseManager() {
    }

    /**
     * Only the base database is opened here; calling again after it is open does nothing.
     */
    public void init(Context context) {
        if (baseDb == null) initBaseDb(context);
    }

    public void initBaseDb(Context context) {
        if (baseDb == null) {
            // The application context is passed rather than the caller's, so the database is not
            // tied to an activity's lifetime.
            a_2 db = new KVDevOpenHelper(context.getApplicationContext(), DB_NAME).a();
            KVDaoMaster daoMaster = new KVDaoMaster(db);
            baseDb = daoMaster.newSession();
        }
    }

    /**
     * Each session is set to null after closing, so a later init() opens the base database again.
     */
    public void closeAll() {
        if (dbOne != null) {
            dbOne.c().f();
            dbOne = null;
        }

        if (dbTwo != null) {
            dbTwo.c().f();
            dbTwo = null;
        }

        if (baseDb != null) {
            baseDb.c().f();
            baseDb = null;
        }

        if (dbThree != null) {
            dbThree.c().f();
            dbThree = null;
        }
    }

    /**
     * Every type, known or not, maps to the base session; it is null before init() and after
     * closeAll().
     */
    public KVSession getDb(int type) {
        switch (type) {
            case TYPE_BASE:
                return baseDb;
            default:
                return baseDb;
        }
    }

}
