package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.RecordApi

class RecordChartNetWorker : BaseNetWorker() {

    private val recordApi = create(RecordApi::class.java)

    suspend fun getRecordingInfo(articleId: Int) = recordApi.getRecordingInfo(articleId).awaitForResult()

    suspend fun getRecordChart(articleId: Int) = recordApi.getRecordChart(articleId).awaitForResult()

    /**
     * except: the ids of the random entries shown now, joined by commas.
     */
    suspend fun getRandomChart(articleId: Int, except: String) = recordApi.shuffleRecordChartRandom(articleId, except).awaitForResult()
}
