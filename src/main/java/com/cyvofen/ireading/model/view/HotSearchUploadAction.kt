/*
 * RxJava Action1 for a hot-search upload that keeps the uploaded keyword and logs a debug line
 * naming it when the response reports success.
 */
package com.cyvofen.ireading.model.view

import android.util.Log
import com.cyvofen.ireading.data.entities.CommonResponse
import rx.functions.Action1

internal class HotSearchUploadAction(private val keyword: String) : Action1<CommonResponse> {
    override fun call(response: CommonResponse) {
        logUploadResult(response)
    }

    private fun logUploadResult(response: CommonResponse) {
        // Only errorCode 0 counts as success; any other code is passed over with nothing logged.
        if (response.errorCode == 0) {
            Log.d(HomeModel.TAG, "hot search [$keyword] uploaded.")
        }
    }
}
