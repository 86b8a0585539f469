/*
 * RxJava Action1 for an update check that turns a VersionResponse into a nullable callback
 * argument: the response itself when hasUpdate is true, null otherwise.
 */
package com.cyvofen.ireading.model.view

import android.util.Log
import com.cyvofen.api.service.VersionResponse
import rx.functions.Action1

internal class UpdateAvailableAction(
    private val callback: (VersionResponse?) -> Unit
) : Action1<VersionResponse> {

    override fun call(e: VersionResponse) {
        handleVersionInfo(e)
    }

    private fun handleVersionInfo(e: VersionResponse) {
        val hasNew = e.hasUpdate
        // UpdateCheckErrorAction also passes null, so the callback's null argument cannot tell "no
        // update" from a failed check.
        if (hasNew) {
            Log.d(HomeModel.TAG, "checkUpdate: new = " + e.hasUpdate)
            callback(e)
        } else {
            callback(null)
        }
    }

}
