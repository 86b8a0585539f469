/*
 * Checks one runtime permission and, if it is missing, either requests it directly or first shows
 * a MessageDialog explaining why, requesting only after the positive click. It returns true only
 * when the permission is already granted; otherwise the outcome comes later through the activity's
 * permission-result callback with the given code.
 */
package com.cyvofen.ireading.control.util

import android.content.pm.PackageManager
import android.view.View
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.view.dialog.DialogCallbacks
import com.cyvofen.ireading.view.dialog.MessageDialog

@JvmOverloads
fun requestPermission(
    activity: FragmentActivity,
    permission: String,
    @StringRes message: Int,
    @StringRes title: Int = R.string.hz,
    code: Int = 0,
    cancel: () -> Unit = {},
    ok: () -> Unit = {}
): Boolean {
    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            val builder = MessageDialog.Companion
            val dialog = builder.newInstance(activity.getString(message), activity.getString(title))
            dialog.setListener(object : DialogCallbacks.Listener {
                override fun onDialogPositiveClick(v: View) {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), code)
                    // ok runs as soon as the request is issued, not once the user grants it.
                    ok.invoke()
                }

                override fun onDialogNegativeClick(v: View) {
                    cancel.invoke()
                }
            })

            dialog.show(activity.supportFragmentManager, "permission")
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), code)
        }
    } else {
        return true
    }

    // False means a request or dialog is under way, not that the permission was denied.
    return false
}
