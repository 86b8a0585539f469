package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CreditApi

class MineNetWorker : BaseNetWorker() {

    private val creditApi = create(CreditApi::class.java)

    suspend fun fetchCreditsInfo() = creditApi.getCreditsInfoAsync().awaitForResult()

    suspend fun exchange(type: Int) = creditApi.exchangeAsync(type).awaitForResult()
}
