/*
 * Exposes suspend calls for albums, search, discovery, the mine screen, notifications and plan
 * data, over four API interfaces obtained from the inherited create. Each single call awaits one
 * request and returns its Result through awaitForResult. requestPlan runs three plan requests one
 * after another and merges their data into one Result, stopping at the first error.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.AlbumsApi
import com.cyvofen.ireading.model.network.api.DiscoveryApi
import com.cyvofen.ireading.model.network.api.MineApi
import com.cyvofen.ireading.model.network.api.PlanApi
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess

class HomeNetWorker : BaseNetWorker() {

    private val albumsApi = create(AlbumsApi::class.java)
    private val planApi = create(PlanApi::class.java)
    private val discoveryApi = create(DiscoveryApi::class.java)
    private val mineApi = create(MineApi::class.java)

    suspend fun requestAlbums() = albumsApi.getAlbums().awaitForResult()

    suspend fun postNewSearch(word: String) = albumsApi.postSearch(word).awaitForResult()

    /**
     * The flag is sent as an integer: true gives 1 and the default false gives 0.
     */
    suspend fun requestDiscovery(allSelected: Boolean = false) = discoveryApi.getDiscoveryInfoAsync(if (allSelected) 1 else 0).awaitForResult()

    suspend fun requestMineInfo() = mineApi.getMineInfoAsync().awaitForResult()

    suspend fun getNewNotification() = mineApi.getNewNotification().awaitForResult()

    suspend fun requestDailyPunchInfo() = planApi.getDailyPunchInfo().awaitForResult()

    suspend fun requestAlbumPunchInfo() = planApi.getAlbumPunchInfo().awaitForResult()

    /**
     * Requests run strictly in order, not in parallel. If getTodayArticle fails,
     * getCurrentPlanShortInfo is never called and the plan already fetched is dropped. Only when
     * all three succeed is the Triple built as plan, article, short info.
     */
    suspend fun requestPlan(app: Int, kb: Int): Result<Triple<CurrentPlan, ArticleToday, CurrentPlanShortInfo>> {
        // app and kb are passed only to getCurrentPlan; the two later requests take no arguments.
        planApi.getCurrentPlan(app, kb).awaitForResult().let { planResult ->
            when(planResult)  {
                is ResultError ->  return ResultError(planResult.exception)
                is ResultSuccess -> {
                    planApi.getTodayArticle().awaitForResult().let { todayArticlesResult ->
                        when (todayArticlesResult) {
                            is ResultError ->  return ResultError(todayArticlesResult.exception)
                            is ResultSuccess -> {
                                planApi.getCurrentPlanShortInfo().awaitForResult().let { shortInfoResult->
                                    when(shortInfoResult) {
                                        is ResultError -> return ResultError(shortInfoResult.exception)
                                        is ResultSuccess -> {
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
