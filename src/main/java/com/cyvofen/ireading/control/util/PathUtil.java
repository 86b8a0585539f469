package com.cyvofen.ireading.control.util;

import android.content.Context;

import com.cyvofen.client.core.init.Initializer;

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

    public static String getCyvofenAppRoot() {
        if (appRoot == null) {
            init();
        }
        return appRoot;
    }
}
