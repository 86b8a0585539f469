package com.cyvofen.ireading.model;

import android.text.TextUtils;

import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * The hosts the check-in hands out: data hosts, the other services' hosts by name (conan, passport,
 * learn, assistant, bcz_system, resource) and the resource hosts. Kept in AppPreferences.
 */
public class DnsCheckInfo {

    public List<String> dataDns;
    public Map<String, List<String>> otherDns;
    public List<String> resDns;

    public static DnsCheckInfo load() {
        String json = AppPreferences.getInstance().get(AppPreferences.KEY_DNS_CHECK_INFO);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, DnsCheckInfo.class);
    }

    public static void save(DnsCheckInfo info) {
        AppPreferences.setDnsCheckInfo(info);
    }
}
