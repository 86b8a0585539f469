/*
 * Checks and requests the storage and camera runtime permissions, and reacts when a request is
 * denied. Each request method returns true only when the permission is already granted. Otherwise
 * it returns false at once and either shows a non-cancellable explanation dialog whose confirm
 * button sends the request, or sends the request directly. The answer arrives later through the
 * activity's permission result callback with REQUEST_STORAGE or REQUEST_CAMERA, and
 * onPermissionResult turns a denial into a toast that points the user to system settings.
 */
package com.cyvofen.ireading.control.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.cyvofen.client.business.widget.CustomDialog;

public final class PermissionHelper {

    /**
     * Distinct request codes let onPermissionResult tell which permission a denial belongs to.
     */
    public static final int REQUEST_STORAGE = 0;
    public static final int REQUEST_CAMERA = 1;

    private PermissionHelper() {

    }

    /**
     * Request WRITE_EXTERNAL_STORAGE permission
     *
     */
    public static boolean requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // The rationale flag is set after the user has denied the permission once without
                // choosing not to be asked again. The negative button has a null listener, so it
                // only closes the dialog and sends no request.
                new CustomDialog.CustomDialogBuilder(activity)
                        .setTitle("权限申请")
                        .setMessage("示例应用需要获取【存储空间】权限，以确保阅读功能可正常使用！")
                        .setNegativeButton("下次再说", null)
                        .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }

            // False means the caller must wait for the result callback, and no callback comes if
            // the user dismisses the dialog.
            return false;
        }

        return true;
    }

    /**
     * Same flow as the storage request, for the camera permission with REQUEST_CAMERA.
     */
    public static boolean requestCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                new CustomDialog.CustomDialogBuilder(activity)
                        .setTitle("权限申请")
                        .setMessage("需要授权访问相机！")
                        .setNegativeButton("下次再说", null)
                        .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }

            return false;
        }

        return true;
    }

    public static void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // Only the first result is checked, because each request here asks for a single
        // permission; an empty array, as from a cancelled request, counts as denied.
        if (granted) {
            return;
        }

        // Request codes other than the two defined here produce no toast.
        switch (requestCode) {
            case REQUEST_STORAGE: {
                Toast.makeText(activity, "若要正常进行阅读，您可以前往系统设置中打开手机存储权限", Toast.LENGTH_LONG).show();
                break;
            }
            case REQUEST_CAMERA: {
                Toast.makeText(activity, "若要访问相机，您可以前往系统设置中打开相机权限", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
