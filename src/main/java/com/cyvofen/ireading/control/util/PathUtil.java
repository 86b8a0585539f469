package com.cyvofen.ireading.control.util;

import android.content.Context;

import com.cyvofen.client.core.init.Initializer;
import com.cyvofen.ireading.model.DnsCheckInfo;
import com.cyvofen.ireading.model.network.BaseNetWorker;

import java.io.File;

/**
 * The app's data folder: "cyvofen" in the app's external files folder, else in its files folder.
 */
public class PathUtil {

    private static String appRoot;

    public static void init() {
        Context context = Initializer.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "cyvofen");
        root.mkdirs();
        appRoot = root.getAbsolutePath();
    }

    /**
     * The data host pages are loaded from: the host setting (system property "ireading.server")
     * where it is set, else the first data host of the check-in, else the default host.
     */
    public static String getDataDns() {
        String server = System.getProperty("ireading.server");
        if (server != null) {
            return server;
        }
        DnsCheckInfo info = DnsCheckInfo.load();
        if (info != null && info.dataDns != null && !info.dataDns.isEmpty()) {
            return "https://" + info.dataDns.get(0);
        }
        return "https://" + BaseNetWorker.HOST;
    }

    public static String getCyvofenAppRoot() {
        if (appRoot == null) {
            init();
        }
        return appRoot;
    }
}
