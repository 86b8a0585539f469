package com.cyvofen.ireading.control.database.store;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.ireading.control.database.DatabaseManager;
import com.cyvofen.ireading.model.db.KVDao;
import com.cyvofen.ireading.model.db.kv.KeyValuePair;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Object cache over the kvdict table of the base database: values are kept as JSON of the given
 * type. With inMemory set a value is also held in this process and read from there first.
 */
public final class KeyValueStore {

    private static final Gson GSON = new Gson();
    private static final Map<String, Object> MEMORY = new HashMap<>();

    private KeyValueStore() {
    }

    private static KVDao dao() {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.init(Initializer.getContext());
        return manager.getDb(DatabaseManager.TYPE_BASE).getKVDao();
    }

    public static synchronized Object get(String key, Type type, boolean inMemory) {
        if (inMemory && MEMORY.containsKey(key)) {
            return MEMORY.get(key);
        }
        KeyValuePair pair = dao().load(key);
        Object value = pair == null || pair.value == null ? null : GSON.fromJson(pair.value, type);
        if (inMemory && value != null) {
            MEMORY.put(key, value);
        }
        return value;
    }

    public static synchronized void put(String key, Object value, Type type, boolean inMemory) {
        dao().insertOrReplace(new KeyValuePair(key, GSON.toJson(value, type)));
        if (inMemory) {
            MEMORY.put(key, value);
        }
    }

    public static synchronized void remove(String key) {
        MEMORY.remove(key);
        dao().deleteByKey(key);
    }
}
