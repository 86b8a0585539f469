/*
 * Given a query id, it suspends on the scoring API's score query and returns the Response, so
 * callers inspect status and body.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.RecordScoreInfo
import retrofit2.Response

internal object RecordScoreFetcher {
    suspend operator fun invoke(queryId: String): Response<RecordScoreInfo> =
            NetWorker.scoringApi.queryScoresAsync(queryId).await()
}
