package com.cyvofen.ireading.model.view

import android.util.Log
import com.cyvofen.online.bcz_system_api.BczVersionInfo
import rx.functions.Action1

internal class UpdateAvailableAction(
    private val callback: (BczVersionInfo?) -> Unit
) : Action1<BczVersionInfo> {

    override fun call(e: BczVersionInfo) {
        handleVersionInfo(e)
    }

    private fun handleVersionInfo(e: BczVersionInfo) {
        val hasNew = e.has_new_version
        // Null reaches the callback both here, when nothing newer exists, and from a failed check.
        if (hasNew) {
            Log.d(HomeModel.TAG, "checkUpdate: new = " + e.has_new_version)
            callback(e)
        } else {
            callback(null)
        }
    }

}
