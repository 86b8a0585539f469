/*
 * Sends a multipart scoring request through the scoring API, passing on four caller-built parts
 * unchanged and suspending until the Response is back.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.RecordScoreResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

internal object ScoringRequestSender {
    /**
     * Callers build all four parts; they go to requestScoring in this same order, so a swapped
     * argument would send the wrong field.
     */
    suspend operator fun invoke(tokenPart: RequestBody,
                                logicIdPart: RequestBody,
                                transcriptPart: RequestBody,
                                audioPart: MultipartBody.Part): Response<RecordScoreResponse> =
            NetWorker.scoringApi.requestScoring(tokenPart, logicIdPart, transcriptPart, audioPart).await()
}
