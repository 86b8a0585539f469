package com.cyvofen.ireading.model;

import android.text.TextUtils;

import com.cyvofen.ireading.control.rpc.AppPreferences;
import com.cyvofen.online.system.DnsResponse;
import com.cyvofen.online.system.ServiceHosts;
import com.google.gson.Gson;

import java.util.HashMap;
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

    /** The hosts of a check-in answer; null when there is none. */
    public static DnsCheckInfo fromResponse(DnsResponse response) {
        if (response == null) {
            return null;
        }
        DnsCheckInfo info = new DnsCheckInfo();
        info.dataDns = response.dataDns;
        info.resDns = response.resDns;
        info.otherDns = new HashMap<>();
        if (response.otherDns != null) {
            for (ServiceHosts service : response.otherDns) {
                info.otherDns.put(service.name, service.hosts);
            }
        }
        return info;
    }

    public static void save(DnsCheckInfo info) {
        AppPreferences.setDnsCheckInfo(info);
    }
}
