/*
 * Makes sure a recording's original audio is on local storage. It resolves the file path from the
 * article id and audio URL, then downloads only when that file is missing.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.utils.AudioAndRecordHelper

internal class PrepareOriginalAudio(
    private val model: RecordDataModel,
    private val recordingInfo: RecordingInfo
) {

    /**
     * Suspends until the download returns; a file already present is left as it is.
     */
    suspend fun run() {
        val context: Application = model.getApplication()

        val originalFile = AudioAndRecordHelper.getOriginalAudioFile(
            context,
            recordingInfo.articleId, recordingInfo.audioUrl
        )

        // Download if necessary
        if (!originalFile.exists()) {
            val needDownloadPath = recordingInfo.audioUrl
            NetWorker.download(needDownloadPath, originalFile.absolutePath)
        }
    }
}
