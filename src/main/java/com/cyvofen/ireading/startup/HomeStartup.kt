package com.cyvofen.ireading.startup

import android.app.Activity
import com.cyvofen.ireading.control.activity.PermissionHelper
import com.cyvofen.ireading.push.PushInit

/**
 * What home starts once it is created: the storage permission request and push.
 */
object HomeStartup {

    fun init(activity: Activity) {
        PermissionHelper.requestStoragePermission(activity)
        PushInit.init(activity)
    }
}
