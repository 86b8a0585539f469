/*
 * Holds one process-wide set of greenDAO sessions, of which only the base session is opened here,
 * backed by a database named base that KeyValueOpenHelper creates. Callers run init once with a
 * Context and fetch the session with getDb; closeAll releases every open session.
 */
package com.cyvofen.ireading.control.database;

import android.content.Context;

import com.cyvofen.ireading.model.db.DaoMaster;
import com.cyvofen.ireading.model.db.DaoSession;
import com.cyvofen.ireading.model.db.kv.KeyValueOpenHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 数据管理
 */
public final class DatabaseManager {

    public static final int TYPE_BASE = 1;

    private static final String DATABASES_DIR = "databases";

    private static final String TAG = DatabaseManager.class.getSimpleName();
    private static final String DB_NAME = "base";

    private static DatabaseManager sInstance = null;

    private DaoSession dbOne, dbTwo, baseDb, dbThree;

    /**
     * Double-checked locking creates the single instance lazily on the first call.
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

    public void init(Context context) {
        if (baseDb == null) initBaseDb(context);
    }

    public boolean isInitialized() {
        return baseDb != null;
    }

    public void initBaseDb(Context context) {
        if (baseDb == null) {
            // The application context is used so that the helper does not keep an activity alive.
            Database db = new KeyValueOpenHelper(context.getApplicationContext(), DB_NAME).getWritableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            baseDb = daoMaster.newSession();
        }
    }

    /**
     * Each non-null session's database is closed and its field cleared, so isInitialized turns
     * false and a later init reopens the base database.
     */
    public void closeAll() {
        if (dbOne != null) {
            dbOne.getDatabase().close();
            dbOne = null;
        }

        if (dbTwo != null) {
            dbTwo.getDatabase().close();
            dbTwo = null;
        }

        if (baseDb != null) {
            baseDb.getDatabase().close();
            baseDb = null;
        }

        if (dbThree != null) {
            dbThree.getDatabase().close();
            dbThree = null;
        }
    }

    /**
     * Every type, including unknown ones, gets the base session, which is null before init and
     * after closeAll.
     */
    public DaoSession getDb(int type) {
        switch (type) {
            case TYPE_BASE:
                return baseDb;
            default:
                return baseDb;
        }
    }

}
