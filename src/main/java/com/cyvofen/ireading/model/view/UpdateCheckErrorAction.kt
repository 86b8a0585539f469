/*
 * RxJava Action1 for a failed update check that logs the Throwable and then calls the callback
 * with null, the same value UpdateAvailableAction sends when no update exists.
 */
package com.cyvofen.ireading.model.view

import android.util.Log
import com.cyvofen.api.service.VersionResponse
import rx.functions.Action1

internal class UpdateCheckErrorAction(
    private val callback: (VersionResponse?) -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        handleVersionError(e)
    }

    private fun handleVersionError(e: Throwable) {
        Log.e(HomeModel.TAG, "checkUpdate: $e")
        callback(null)
    }

}
