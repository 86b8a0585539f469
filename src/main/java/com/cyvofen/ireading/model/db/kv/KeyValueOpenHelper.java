/*
 * Opens a key-value database whose onCreate builds its single table through KVDao.createTable,
 * passing true.
 */
package com.cyvofen.ireading.model.db.kv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvofen.ireading.model.db.DaoMaster;
import com.cyvofen.ireading.model.db.KVDao;

import org.greenrobot.greendao.database.Database;

public class KeyValueOpenHelper extends DaoMaster.CreateHelper{
    public KeyValueOpenHelper(Context context, String name) {
        super(context, name);
    }

    public KeyValueOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        KVDao.createTable(db, true);
    }
}
