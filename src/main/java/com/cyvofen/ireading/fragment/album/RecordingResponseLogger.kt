/*
 * An RxJava Action1 that logs a CommonResponse's errorMsg under a fixed tag whenever errorCode is
 * nonzero; a zero code logs nothing.
 */
package com.cyvofen.ireading.fragment.album

import android.util.Log
import com.cyvofen.ireading.data.entities.CommonResponse
import rx.functions.Action1

internal object RecordingResponseLogger : Action1<CommonResponse> {
    override fun call(it: CommonResponse) {
        logIfError(it)
    }

    fun logIfError(response: CommonResponse) {
        if (response.errorCode != 0) {
            Log.e("ReadingWorkListFragment", "listenRecording: " + response.errorMsg)
        }
    }
}
