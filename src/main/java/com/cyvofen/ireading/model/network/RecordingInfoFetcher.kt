/*
 * Given an article id, it suspends on the record API's recording-info request and returns the
 * Response without checking its status.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.entities.RecordingInfoResponse
import retrofit2.Response

internal object RecordingInfoFetcher {
    suspend operator fun invoke(articleId: Int): Response<RecordingInfoResponse> = NetWorker.recordApi.getRecordingInfo(articleId).await()
}
