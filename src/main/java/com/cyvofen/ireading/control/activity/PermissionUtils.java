/*
 * Runtime-permission helpers for storage, camera and microphone access. Each check method returns
 * true at once if the permission is already granted. Otherwise it either shows a PermissionDialog
 * with a rationale, whose positive button asks the system for the permission and whose negative
 * button runs the caller's cancel callback, or it asks the system directly, and then returns
 * false. The system's answer reaches the activity's permission-result callback with one of the
 * request codes below, and showPermissionDeniedMessage turns a denial for those codes into a
 * toast.
 */
package com.cyvofen.ireading.control.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvofen.ireading.R;
import com.cyvofen.ireading.fragment.dialog.BaseCommonDialog;
import com.cyvofen.ireading.fragment.dialog.PermissionDialog;

import org.jetbrains.annotations.NotNull;

public final class PermissionUtils {
    /**
     * Request codes are 0, 1 and 2 in turn; they must stay distinct because
     * showPermissionDeniedMessage tells the permissions apart only by this code.
     */
    public static final int REQUEST_STORAGE = 0;
    public static final int REQUEST_CAMERA = REQUEST_STORAGE + 1;
    public static final int REQUEST_RECORD_AUDIO = REQUEST_CAMERA + 1;

    private PermissionUtils() {}

    /**
     * Same as the two-argument form, with nothing run if the user dismisses the rationale dialog.
     */
    public static boolean checkStoragePermission(final AppCompatActivity activity) {
        return checkStoragePermission(activity, null);
    }

    /**
     * True means the caller can proceed now. False means a dialog or system prompt is pending, and
     * the outcome arrives later through the activity's result callback with REQUEST_STORAGE.
     */
    public static boolean checkStoragePermission(final AppCompatActivity activity, final Runnable onCancel) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Android reports true here when the user has denied the permission before but not
            // permanently, so the app explains the reason before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionDialog dialog = PermissionDialog.Companion.newInstance(activity.getString(R.string.permission_storage_rationale), "");
                dialog.setOnDialogFragmentInteraction(new BaseCommonDialog.OnDialogFragmentInteraction() {
                    @Override
                    public void onDialogNegativeClick(@NotNull View view) {
                        // A null onCancel is allowed; dismissing the dialog then only closes it,
                        // and no request is made.
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull View view) {
                        // This request only starts once the user confirms the dialog, so the
                        // earlier false return says nothing about the final result.
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "permission");
            } else {
                // No rationale is needed, for example on the first request, so the system prompt
                // is shown directly.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes a FragmentActivity rather than an AppCompatActivity; the dialog only needs its support
     * fragment manager. The flow matches the storage check, using REQUEST_CAMERA.
     */
    public static boolean checkCameraPermission(final FragmentActivity activity, final Runnable onCancel) {
        int b = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (b != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                PermissionDialog dialog = PermissionDialog.Companion.newInstance(activity.getString(R.string.permission_camera_rationale), "");
                dialog.setOnDialogFragmentInteraction(new BaseCommonDialog.OnDialogFragmentInteraction() {
                    @Override
                    public void onDialogNegativeClick(@NotNull View view) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull View view) {
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "permission");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkRecordAudioPermission(final AppCompatActivity activity) {
        return checkRecordAudioPermission(activity, null, null);
    }

    /**
     * Same flow as the storage check, using REQUEST_RECORD_AUDIO. The rationale dialog here also
     * gets a second detail string.
     */
    public static boolean checkRecordAudioPermission(final AppCompatActivity activity, final Runnable onCancel, final Runnable onGranted) {
        int b = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (b != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                PermissionDialog dialog = PermissionDialog.Companion.newInstance(activity.getString(R.string.permission_record_audio_rationale), activity.getString(R.string.permission_record_audio_rationale_detail));
                dialog.setOnDialogFragmentInteraction(new BaseCommonDialog.OnDialogFragmentInteraction() {
                    @Override
                    public void onDialogNegativeClick(@NotNull View view) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull View view) {
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "permission");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only reads the current grant state; unlike checkRecordAudioPermission it never prompts or
     * shows a dialog.
     */
    public static boolean hasRecordAudioPermission(Activity activity) {
        int b = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (b != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Expects the request code and results the activity received for a single-permission request,
     * so only grantResults[0] is examined.
     */
    public static void showPermissionDeniedMessage(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, is not treated as a
        // grant, so it falls through to the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Request codes other than the three constants match no case and show nothing.
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Each denial toast uses LENGTH_LONG and points the user to system settings to
                // enable the permission.
                Toast.makeText(activity, "若要正常进行阅读，您可以前往系统设置中打开手机存储权限", Toast.LENGTH_LONG).show();
                break;
            case REQUEST_CAMERA:
                Toast.makeText(activity, "若要访问相机，您可以前往系统设置中打开相机权限", Toast.LENGTH_LONG).show();
                break;
            case REQUEST_RECORD_AUDIO:
                Toast.makeText(activity, "若要访问麦克风，您可以前往系统设置中打开麦克风权限", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
