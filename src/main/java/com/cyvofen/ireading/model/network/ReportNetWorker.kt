package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CommonApi

/**
 * Reports that a page or feature was used.
 */
object ReportNetWorker : BaseNetWorker() {

    private val commonApi by lazy { create(CommonApi::class.java) }

    suspend fun report(event: String, value: String = "") = commonApi.reportEvent(event, value).awaitForResult()
}
