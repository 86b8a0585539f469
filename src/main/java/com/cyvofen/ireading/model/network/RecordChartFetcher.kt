/*
 * Invoked with an article id, it suspends on the record API's chart request for that article and
 * returns the Response.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.entities.RecordChartResponse
import retrofit2.Response

internal object RecordChartFetcher {
    suspend operator fun invoke(articleId: Int): Response<RecordChartResponse> = NetWorker.recordApi.getRecordChart(articleId).await()
}
