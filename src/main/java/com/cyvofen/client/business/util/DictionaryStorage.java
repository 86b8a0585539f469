/*
 * Chooses and creates the directory that holds dictionary files. resolveDictionaryDir takes its
 * folder from pickDictionaryFolder. That method reuses a path saved in PrefStore under
 * "pref_app_data_dir" while it still exists; otherwise it scans the StorageLocator volumes for the
 * readable, writable one with the most free space and saves that choice. If the chosen folder is
 * missing and cannot be created as a readable, writable folder, the app's external files directory
 * is returned instead. The volume list is fetched once and cached in a static field.
 */
package com.cyvofen.client.business.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.client.business.pref.PrefStore;
import com.cyvofen.client.framework.log.AppLogger;

import java.io.File;
import java.util.List;

public class DictionaryStorage {

    private static final String DICTIONARY_DIR_NAME = "dictionary";
    private static final String DICTIONARY_DIR_PATH = DICTIONARY_DIR_NAME + "/";
    private static final String APP_PACKAGE = "com.cyvofen.ireading";
    private static final String APP_DATA_DIR_REL = "Android/data/" + APP_PACKAGE;
    private static final String APP_DICTIONARY_REL_PATH = APP_DATA_DIR_REL + "/files/" + DICTIONARY_DIR_PATH;

    private static final String TAG = DictionaryStorage.class.getSimpleName();

    /**
     * Null means the volumes have not been queried yet; getStorageRoots fills it on first use
     * without synchronization.
     */
    private static List<StorageLocator.StorageVolume> storageRoots = null;

    public static String resolveDictionaryDir(Context context) {
        String root = pickDictionaryFolder(context);
        File folder = new File(root);
        // The fallback applies only to a folder that did not exist. An existing folder is returned
        // without checking permissions, and the fallback path is not written back to the
        // preference.
        if (!folder.exists() && (!folder.mkdirs() || !isReadWritable(folder.getAbsolutePath()))) {
            root = getDefaultDictionaryRoot(context);
            AppLogger.i(TAG, "detect, getExternalFilesDir: " + root);
        }

        return root;
    }

    public static String getDefaultDictionaryRoot(Context context) {
        String root;
        // getExternalFilesDir returns null when shared storage is unavailable; the else branch
        // then builds the same relative path under the external storage root by hand.
        File folder = context.getExternalFilesDir(DICTIONARY_DIR_NAME);
        AppLogger.i(TAG, "getDefaultRoot: " + folder);
        if (folder != null) {
            root = folder.getAbsolutePath();
        } else {
            AppLogger.e(TAG, "default root is null, maybe is not mounted.");
            root = new File(Environment.getExternalStorageDirectory(), APP_DICTIONARY_REL_PATH).getAbsolutePath();
        }
        return root;
    }

    private static String pickDictionaryFolder(Context context) {
        List<StorageLocator.StorageVolume> roots = getStorageRoots();
        // On each volume, a plain file at the app data path is deleted, because a file in that
        // position makes mkdirs fail for the directories below it.
        for (StorageLocator.StorageVolume root : roots) {
            try {
                File file = new File(root.path, APP_DATA_DIR_REL);
                Log.d(TAG, "delete redundant file: " + file + "; exists? " + file.exists() + "; isFile? " + file.isFile());
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception ex) {
                AppLogger.e(TAG, Log.getStackTraceString(ex));
            }
        }

        String bestFolder;

        AppLogger.i(TAG, "StorageList " + TextUtils.join(", ", roots));
        final String existDir = PrefStore.getString(context, "pref_app_data_dir");
        // An empty saved path, or one that no longer exists on disk, triggers a fresh scan whose
        // result overwrites the preference.
        if (!TextUtils.isEmpty(existDir) && new File(existDir).exists()) {
            bestFolder = existDir;
            AppLogger.i(TAG, "existingFolder=" + existDir);
        } else {
            bestFolder = findBestStoragePath(context, roots);
            PrefStore.putString(context, "pref_app_data_dir", bestFolder);
            AppLogger.i(TAG, "mBestFolder=" + bestFolder);
        }

        return bestFolder;
    }

    private static List<StorageLocator.StorageVolume> getStorageRoots() {
        if (storageRoots == null) {
            storageRoots = StorageLocator.listStorageVolumes();
        }
        return storageRoots;
    }

    private static String findBestStoragePath(Context context, List<StorageLocator.StorageVolume> storageRoots) {
        String folder = null;
        // Starting at -1 means the first usable volume is taken even with 0 bytes free.
        long maxAvailSize = -1;
        for (StorageLocator.StorageVolume root : storageRoots) {
            try {
                File file = new File(root.path, APP_DICTIONARY_REL_PATH);
                String path;
                // If the per-volume folder cannot be created, the app's external files dir is
                // tried instead; when that is null, the uncreated path is kept and then fails the
                // read/write check below.
                if (file.exists() || file.mkdirs()) {
                    path = file.getAbsolutePath();
                } else {
                    File tmp = context.getExternalFilesDir(DICTIONARY_DIR_NAME);
                    AppLogger.i(TAG, "findBestStoragePath, getExternalFilesDir: " + tmp);
                    if (tmp != null) {
                        file = tmp;
                        path = tmp.getAbsolutePath();
                    } else {
                        path = file.getAbsolutePath();
                    }

                }
                if (!isReadWritable(path)) {
                    AppLogger.i(TAG, "file cant readwrite " + path);
                    continue;
                }

                File dir = new File(path);
                StatFs fs = new StatFs(dir.getAbsolutePath());
                final long availableBlocks = fs.getAvailableBlocks();
                final long blockSize = fs.getBlockSize();
                // Both factors are longs, so the product cannot overflow int: 1,000,000 blocks ×
                // 4096 bytes = 4,096,000,000 bytes.
                final long avail = availableBlocks * blockSize;
                AppLogger.i(TAG, "availableSize " + avail);
                // keep the volume with the most free space; later volumes win ties
                if (avail >= maxAvailSize) {
                    folder = path;
                    maxAvailSize = avail;
                    AppLogger.i(TAG, "currentMaxPath " + folder);
                }
            } catch (Exception ex) {
                AppLogger.e(TAG, Log.getStackTraceString(ex));
            }
        }

        // Reached when the list is empty or no volume passed the checks; this path is returned
        // without being created or tested.
        if (folder == null) { // could not find an ideal folder
            File file = new File(Environment.getExternalStorageDirectory(), APP_DICTIONARY_REL_PATH);
            AppLogger.i(TAG, "use default path: " + file.getAbsolutePath());
            folder = file.getAbsolutePath();
        }

        return folder;
    }

    /**
     * A path that does not exist reports false for both checks, and any exception is also treated
     * as not accessible.
     */
    private static boolean isReadWritable(String folder) {
        try {
            File file = new File(folder);
            return file.canRead() && file.canWrite();
        } catch (Exception ex) {
            AppLogger.e(TAG, Log.getStackTraceString(ex));
        }
        return false;
    }
}
