package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.PlanApi

class CustomNetWorker : BaseNetWorker() {

    private val planApi = create(PlanApi::class.java)

    /**
     * Makes the album the plan, with articleNum articles a day.
     */
    suspend fun getRecommendedAlbums(level: Int) = planApi.getRecommendedAlbumsAsync(level).awaitForResult()

    suspend fun selectAlbum(albumId: Int, articleNum: Int) = planApi.savePlan(albumId, articleNum).awaitForResult()
}
