/*
 * Fetches the list from MineApi's getMyArticlesAsync, suspending until awaitForResult returns.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.MineApi

class MyArticlesNetWorker : BaseNetWorker() {

    private val mineApi = create(MineApi::class.java)

    suspend fun fetchMyArticles() = mineApi.getMyArticlesAsync().awaitForResult()
}
