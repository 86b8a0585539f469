/*
 * Starts image picking and camera capture through startActivityForResult, so the caller receives
 * the result in its own result callback under the request code it passed. chooseIntent builds a
 * GET_CONTENT request limited to JPEG and PNG, and the private choosePhoto overloads wrap it in a
 * system chooser. The safeChoosePhoto variants ask for storage write permission before opening the
 * picker, but only when ConfigFlags.needStoragePermission is set and the device runs Android P or
 * lower. takePhoto grants the destination Uri to every camera app that can take the capture before
 * launching it.
 */
package com.cyvofen.ireading.control.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.config.ConfigFlags
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import java.io.IOException

private fun chooseIntent(): Intent {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "image/*"
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    // The wildcard type lets providers match broadly, while EXTRA_MIME_TYPES narrows what is
    // offered to JPEG and PNG only.
    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
    return intent
}

private fun choosePhoto(fragment: Fragment, chooseIntent: Intent, code: Int) {
    fragment.startActivityForResult(Intent.createChooser(chooseIntent, null), code)
}

@Throws(IOException::class)
private fun getPhotoTaker(context: Context, photoURI: Uri): Intent {
    val photoTaker = Intent("android.media.action.IMAGE_CAPTURE")
    photoTaker.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

    // Every activity that can resolve the capture intent gets read and write access to photoURI,
    // so whichever camera app the user picks can write the picture into it.
    val resInfoList =
        context.packageManager.queryIntentActivities(photoTaker, PackageManager.MATCH_DEFAULT_ONLY)
    for (resolveInfo in resInfoList) {
        val packageName = resolveInfo.activityInfo.packageName
        context.grantUriPermission(
            packageName,
            photoURI,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
    }
    return photoTaker
}

fun FragmentActivity.safeChoosePhoto(code: Int) {
    val needAskPermission = if (ConfigFlags.needStoragePermission) {
        // The runtime check runs only from M through P; below M and from Q on, needAskPermission
        // is false and the picker opens directly.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.P) {
            !PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            false
        }
    } else {
        false
    }

    if (!needAskPermission) {
        choosePhoto(code)
    } else {
        // PermissionX shows the rationale dialog with the two given button labels. The picker
        // opens only if every requested permission is granted; otherwise the hl string is shown as
        // a toast.
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onExplainRequestReason { scope: ExplainScope, deniedList: List<String>, beforeRequest ->
                scope.showRequestReasonDialog(
                    deniedList,
                    getString(R.string.hl),
                    "去申请",
                    "取消"
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    choosePhoto(code)
                } else {
                    toast(R.string.hl)
                }
            }
    }
}

@Throws(IOException::class)
fun Activity.takePhoto(destUri: Uri, code: Int) {
    startActivityForResult(getPhotoTaker(this, destUri), code)
}

private fun choosePhoto(activity: Activity, chooseIntent: Intent, code: Int) {
    activity.startActivityForResult(Intent.createChooser(chooseIntent, null), code)
}

fun Activity.choosePhoto(code: Int) {
    choosePhoto(this, chooseIntent(), code)
}

fun Fragment.choosePhoto(code: Int) {
    choosePhoto(this, chooseIntent(), code)
}

fun Fragment.safeChoosePhoto(code: Int, permissionCode: Int) {
    val context = requireContext()

    val needAskPermission = if (ConfigFlags.needStoragePermission) {
        // Unlike the FragmentActivity variant, this checks every version up to P, including those
        // below M.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            !(PackageManager.PERMISSION_GRANTED ==
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ))
        } else {
            false
        }
    } else {
        false
    }

    if (!needAskPermission) {
        choosePhoto(code)
    } else {
        // The picker is not opened on this path. The request is tagged with permissionCode rather
        // than code, so any grant is reported under that code.
        val activity = requireActivity();

        requestPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.hy,
            code = permissionCode
        )
    }
}
