package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.AlbumsApi
import com.cyvofen.ireading.model.network.api.DiscoveryApi
import com.cyvofen.ireading.model.network.api.MineApi
import com.cyvofen.ireading.model.network.api.PlanApi
import com.cyvofen.ireading.model.network.entities.ArticleToday
import com.cyvofen.ireading.model.network.entities.CurrentPlan
import com.cyvofen.ireading.model.network.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess

class HomeNetWorker : BaseNetWorker() {

    private val albumsApi = create(AlbumsApi::class.java)
    private val planApi = create(PlanApi::class.java)
    private val discoveryApi = create(DiscoveryApi::class.java)
    private val mineApi = create(MineApi::class.java)

    suspend fun requestAlbums() = awaitForResult(albumsApi.getAlbums())

    suspend fun postNewSearch(word: String) = awaitForResult(albumsApi.postSearch(word))

    /**
     * allSelected is sent as 1 when true and 0 when false.
     */
    suspend fun requestDiscovery(allSelected: Boolean = false) = awaitForResult(discoveryApi.getDiscovery(if (allSelected) 1 else 0))

    suspend fun requestMineInfo() = awaitForResult(mineApi.getMineInfo())

    suspend fun getNewNotification() = awaitForResult(mineApi.getNewNotification())

    suspend fun requestDailyPunchInfo() = awaitForResult(planApi.getDailyPunchInfo())

    suspend fun requestAlbumPunchInfo() = awaitForResult(planApi.getAlbumPunchInfo())

    /**
     * The three requests run one after another. The first failure is returned at once and the
     * later requests are never sent. Success needs all three.
     */
    suspend fun requestPlan(app: Int, kb: Int): Result<Triple<CurrentPlan, ArticleToday, CurrentPlanShortInfo>> {
        awaitForResult(planApi.getCurrentPlan(app, kb)).let { planResult ->
            when(planResult)  {
                is ResultError ->  return ResultError(planResult.exception)
                is ResultSuccess -> {
                    awaitForResult(planApi.getTodayArticle()).let { todayArticlesResult ->
                        when (todayArticlesResult) {
                            is ResultError ->  return ResultError(todayArticlesResult.exception)
                            is ResultSuccess -> {
                                awaitForResult(planApi.getCurrentPlanShortInfo()).let { shortInfoResult->
                                    when(shortInfoResult) {
                                        is ResultError -> return ResultError(shortInfoResult.exception)
                                        is ResultSuccess -> {
                                            // Triple order is plan, today's article, short info;
                                            // callers destructure in that order.
                                            return ResultSuccess(Triple(planResult.data, todayArticlesResult.data, shortInfoResult.data))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
