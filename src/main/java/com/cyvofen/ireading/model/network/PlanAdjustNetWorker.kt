/*
 * Saves an album as the plan, with albumId and articleNum passed as given, or removes the plan,
 * through PlanApi.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.PlanApi

class PlanAdjustNetWorker : BaseNetWorker() {

    private val planApi = create(PlanApi::class.java)

    suspend fun savePlan(albumId: Int, articleNum: Int) = planApi.savePlan(albumId, articleNum).awaitForResult()

    suspend fun removePlan() = planApi.removePlan().awaitForResult()
}
