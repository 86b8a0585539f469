/*
 * Lists recordings, fetches one article's recording info, or deletes an article's recording on the
 * server through RecordApi. Each call suspends until awaitForResult returns.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.RecordApi

class RecordListNetWorker : BaseNetWorker() {

    private val recordApi = create(RecordApi::class.java)

    suspend fun getRecordList() = recordApi.getRecordList().awaitForResult()

    suspend fun getRecordingInfo(articleId: Int) = recordApi.getRecordingInfo(articleId).awaitForResult()

    suspend fun deleteRecord(articleId: Int) = recordApi.deleteRecord(articleId).awaitForResult()
}
