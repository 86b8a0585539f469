/*
 * Shares a user between apps in two ways. The first is a fixed directory on external storage with
 * one subdirectory per app package, each holding a single file of the user's text, encrypted with
 * CipherUtils and Base64-encoded. saveUser writes the current package's file, loadUser reads every
 * other package's file and keeps the newest by timestamp, and the delete methods remove one
 * package's folder or the whole tree. The second starts an activity that answers
 * BaseUserActivity's action and reads back its result. The static synchronized methods share one
 * class lock, so file access is serialized only within this process, and the Async variants wrap
 * them as RxJava observables.
 */
package com.cyvofen.client.business.uniuser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.base.security.CipherUtils;
import com.cyvofen.client.business.util.AssetJsonUtils;
import com.cyvofen.client.business.util.CollectionUtils;

import rx.Observable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserStorage {

    private static final String TAG = UserStorage.class.getSimpleName();

    private static final String USER_DIR_PATH = "/Android/data/com.jiongji.andriod.card/uniform";

    private static final String USER_FILE_NAME = "uniform";

    /**
     * Returns false when the old file can't be removed, the folders can't be made or the new file
     * can't be created. An exception while encrypting or writing is logged and rethrown, and the
     * writer is still closed.
     */
    public static synchronized boolean saveUser(Context ctx, UserInfo userInfo) throws Exception {
        boolean success = false;

        // The path is the base directory, then this app's package name, then the file name, which
        // is the layout loadUser walks.
        File output = new File(Environment.getExternalStorageDirectory() + USER_DIR_PATH + '/' + ctx.getApplicationContext().getPackageName() + '/', USER_FILE_NAME);
        if (output.exists()) {
            if (!output.delete()) {
                AppLogger.error("", "old user info file remove failed.");
                return success;
            }
        }

        File parent = output.getParentFile();
        if (!parent.exists()) {
            // Checking exists again after a failed mkdirs accepts a folder that something else
            // created in between.
            if (!parent.mkdirs() && !parent.exists()) {
                AppLogger.error("", "user info file's parent dirs create failed.");
                return success;
            }
        }

        if (output.createNewFile()) {
            BufferedWriter out = null;
            try {

                // loadUser parses the decrypted text as UserInfo JSON, so userInfo.toString must
                // produce text that parser accepts; both sides use the platform default charset.
                byte[] encryptedData = CipherUtils.encrypt(userInfo.toString().getBytes());
                String encodedData = new String(Base64.encode(encryptedData, Base64.DEFAULT));

                out = new BufferedWriter(new FileWriter(output));
                out.write(encodedData);

                success = true;
            } catch (Exception e) {
                AppLogger.error("", "save uniform user info failed.", e);
                throw e;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            AppLogger.error("", "user info file create failed.");
        }

        return success;
    }

    /**
     * Starts from prevUserInfo and returns it unchanged when the directory is missing or empty or
     * when no file beats it.
     */
    public static synchronized UserInfo loadUser(Context ctx, UserInfo prevUserInfo) {

        UserInfo outInfo = prevUserInfo;

        File dstDir = new File(Environment.getExternalStorageDirectory() + USER_DIR_PATH);
        if (dstDir.exists() && dstDir.isDirectory()) {

            File[] fileArray = dstDir.listFiles();
            if (fileArray != null && fileArray.length != 0) {

                // Read the user saved by every other app and keep the newest one
                for (File pkgDir : fileArray) {
                    // The caller's own file is skipped, so a user saved by this app is never read
                    // back by the same app.
                    if (TextUtils.equals(ctx.getApplicationContext().getPackageName(), pkgDir.getName())) {
                        continue;
                    }

                    File inFile = new File(pkgDir, USER_FILE_NAME);
                    if (!inFile.exists()) {
                        continue;
                    }

                    BufferedReader in = null;

                    StringBuilder sb = new StringBuilder();
                    try {
                        char[] buf = new char[1024];
                        int n;
                        in = new BufferedReader(new FileReader(inFile));
                        while ((n = in.read(buf)) != -1) {
                            sb.append(String.valueOf(buf, 0, n));
                        }

                        // Reverses saveUser: Base64-decode, decrypt, then parse as JSON.
                        byte[] dstData = CipherUtils.decrypt(Base64.decode(sb.toString().getBytes(), Base64.DEFAULT));
                        String userInfoStr = new String(dstData);
                        UserInfo userInfo = (UserInfo) AssetJsonUtils.parseJson(userInfoStr, new com.google.gson.reflect.TypeToken<UserInfo>() {}.getType());
                        // Example: prev has timestamp 100; a file at 150 replaces it, and a later
                        // file at 120 does not. While outInfo is null, any parsed result is taken,
                        // even null.
                        if (outInfo == null || userInfo != null && outInfo.timestamp < userInfo.timestamp) {
                            outInfo = userInfo;
                        }
                    } catch (Exception e){
                        // A file that can't be read, decrypted or parsed is logged and skipped,
                        // and the scan goes on with the next package.
                        e.printStackTrace();
                        AppLogger.error("", "get user info failed.", e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } else {
            dstDir.deleteOnExit();
        }

        return outInfo;
    }

    /**
     * Empties this package's folder, then removes the folder itself. It returns false if any child
     * or the folder remains, and also when the folder never existed, since delete then fails.
     */
    public static synchronized boolean deletePackageUser(Context ctx) {
        boolean success = false;

        File pkgDir = new File(Environment.getExternalStorageDirectory() + USER_DIR_PATH + '/' + ctx.getApplicationContext().getPackageName());
        if (deleteRecursively(pkgDir)) {
            success = pkgDir.delete();
        }

        return success;
    }

    /**
     * Works like deletePackageUser, but on the whole shared directory, removing the user saved by
     * every app.
     */
    public static synchronized boolean deleteAllUsers() {
        boolean success = false;

        File dstDir = new File(Environment.getExternalStorageDirectory() + USER_DIR_PATH);
        if (deleteRecursively(dstDir)) {
            success = dstDir.delete();
        }

        return success;
    }

    /**
     * Works depth-first: a subfolder's contents go before the subfolder itself. A failure is
     * logged and recorded but doesn't stop the rest. A missing or unreadable dir gives null from
     * listFiles and counts as success.
     */
    private static boolean deleteRecursively(File dir) {

        boolean success = true;

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    success &= deleteRecursively(file);

                if (!file.delete()) {
                    Log.w(TAG, "Failed to delete " + file);
                    success = false;
                }
            }
        }

        return success;
    }

    public static synchronized void setLogout(Context context, boolean logout) {
        UniformPrefs.putBoolean3(context, UniformPrefs.KEY_LOGOUT, logout);
    }

    /**
     * Reads the flag stored by setLogout; it is false until set.
     */
    public static boolean isLogout(Context context) {
        return UniformPrefs.getBoolean3(context, UniformPrefs.KEY_LOGOUT, false);
    }

    /**
     * The observable is cold: saveUser runs on the io scheduler only when subscribed, and the
     * result arrives on that thread because no observeOn is applied.
     */
    public static Observable<Boolean> saveUserAsync(final Context ctx, final UserInfo userInfo) {

        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return UserStorage.saveUser(ctx, userInfo);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static Observable<UserInfo> loadUserAsync(final Context ctx, final UserInfo prevUserInfo) {

        return Observable.fromCallable(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                return UserStorage.loadUser(ctx, prevUserInfo);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Both delete wrappers drop the boolean result and emit a single null, so subscribers learn
     * only of completion or error.
     */
    public static Observable<Void> deletePackageUserAsync(final Context ctx) {

        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UserStorage.deletePackageUser(ctx);
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static Observable<Void> deleteAllUsersAsync() {

        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UserStorage.deleteAllUsers();
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Finds activities for ACTION_FETCH_USER and starts the first one the package manager lists,
     * by explicit component, with REQUEST_CODE. The answer comes back through onActivityResult and
     * parseUserResult. It returns false, starting nothing, when no activity is found.
     */
    public static boolean startFetchUserActivity(Activity ctx) {
        boolean success = false;

        final Intent startIntent = new Intent(BaseUserActivity.ACTION_FETCH_USER);
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(startIntent, 0);
        if (!CollectionUtils.isEmpty(infos)) {
            success = true;

            ResolveInfo defaultInfo = infos.get(0);
            ComponentName component = new ComponentName(defaultInfo.activityInfo.packageName, defaultInfo.activityInfo.name);

            Intent intent = new Intent();
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            ctx.startActivityForResult(intent, BaseUserActivity.REQUEST_CODE);
        }

        return success;
    }

    public static boolean hasFetchUserActivity(Context context) {
        final Intent startIntent = new Intent(BaseUserActivity.ACTION_FETCH_USER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(startIntent, 0);
        return !CollectionUtils.isEmpty(infos);
    }

    /**
     * Returns null unless the request code matches, the result is RESULT_OK and data is present,
     * so a responder's RESULT_NO_USER or a cancel both yield null.
     */
    public static UserInfo parseUserResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(TAG, "send back user, parse, request code: " + requestCode + "; result code: " + resultCode + "; user info: " + (data == null ? null : data.getParcelableExtra(BaseUserActivity.EXTRA_USER)));

        if (requestCode != BaseUserActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }

        UserInfo userInfo = data.getParcelableExtra(BaseUserActivity.EXTRA_USER);
        Log.d(TAG, "parse user info: " + userInfo);
        return userInfo;
    }

    /**
     * Public entry to the package-private sendUserBack: sets RESULT_OK with the user under
     * EXTRA_USER and finishes ctx only when asked.
     */
    public static void sendBackUser(Activity ctx, UserInfo userInfo, boolean finish) {
        BaseUserActivity.sendUserBack(ctx, userInfo, finish);
    }
}
