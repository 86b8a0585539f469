package com.cyvofen.ireading.control.rpc;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvofen.ireading.model.DnsCheckInfo;
import com.google.gson.Gson;

/**
 * The app's key-value preferences (the access token among them), kept in a SharedPreferences file.
 * init runs in AppModule; the RPC transports share it as their Storage.
 */
public class AppPreferences implements Storage {

    /** The token check-in goes with before any user signed in: none. */
    public static final String DEFAULT_TOKEN = "";

    public static final String KEY_DNS_CHECK_INFO = "dns_check_info";

    private static AppPreferences instance;

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static Storage getStorage() {
        return instance;
    }

    /** The access token that requests carry. */
    @Override
    public String getCurrent() {
        return prefs.getString("access_token", null);
    }

    @Override
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Keeps the hosts the check-in handed out; DnsCheckInfo.load reads them back. */
    public static void setDnsCheckInfo(DnsCheckInfo info) {
        instance.put(KEY_DNS_CHECK_INFO, new Gson().toJson(info));
    }
}
