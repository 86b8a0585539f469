/*
 * Requests through CommonApi for account status, start-screen ads sized to width and height, and
 * user info, each awaited with awaitForResult.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CommonApi

class BasicNetWorker : BaseNetWorker() {

    private val commonApi = create(CommonApi::class.java)

    suspend fun checkAccountStatus() = commonApi.checkAccountStatusAsync().awaitForResult()

    suspend fun fetchPreviewAds(width: Int, height: Int) = commonApi.getAdsOnStartAsync(width, height).awaitForResult()

    suspend fun fetchUserInfo() = commonApi.getUserInfoAsync().awaitForResult()

    companion object {
        // Lets callers report an event without an instance by forwarding it to
        // ReportNetWorker.report.
        suspend fun request(event: String, value: String) = ReportNetWorker.report(event, value)
    }
}
