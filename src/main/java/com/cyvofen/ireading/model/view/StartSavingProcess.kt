/*
 * Runs the save flow for a recording. It sets the model's state to MUSIC_PREPARING, then waits for
 * prepareRecording in a child coroutine. It calls finishSaving if the prepared file exists and
 * handleSavingFailure otherwise.
 */
package com.cyvofen.ireading.model.view

import android.util.Log
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.startSavingProcess(model: RecordDataModel, recordingInfo: RecordingInfo) {
    // Thread ids are logged only in debug builds, one for each stage.
    if (RecordDataModel.isDebug()) Log.d(RecordDataModel.debugTag(), "1-thread: ${Thread.currentThread().id}")
    model.updateSavingState(SavingState.MUSIC_PREPARING)
    // The result is wrapped in an already completed CompletableDeferred, so awaiting this async
    // yields a Deferred whose value is ready.
    val prepareRes = async {
        if (RecordDataModel.isDebug()) Log.d(RecordDataModel.debugTag(), "2-thread: ${Thread.currentThread().id}")
        CompletableDeferred(model.prepareRecording(recordingInfo))
    }
    prepareRes.await()
    if (RecordDataModel.isDebug()) Log.d(RecordDataModel.debugTag(), "3-thread: ${Thread.currentThread().id}")
    // getCompleted is legal only because the await above finished, and the inner await returns at
    // once.
    val res = prepareRes.getCompleted().await()
    // A null result and a file missing from disk both count as failure.
    if (res != null && res.exists()) {
        model.finishSaving(recordingInfo)
    } else {
        model.handleSavingFailure(recordingInfo)
    }
    if (RecordDataModel.isDebug()) Log.d(RecordDataModel.debugTag(), "done...")
}
