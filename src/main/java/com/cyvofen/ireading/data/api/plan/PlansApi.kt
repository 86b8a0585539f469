/*
 * Declares Retrofit GET calls, each returning an RxJava Observable, for the current plan summary
 * and recommended albums.
 */
package com.cyvofen.ireading.data.api.plan

import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.data.entities.RecommendedAlbumsInfo
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface PlansApi {

    @GET(value = "get_plan_info_v2")
    fun getCurrentPlanShort() : Observable<CurrentPlanShortInfo>

    /**
     * The user's level is sent as the user_level query parameter.
     */
    @GET(value = "get_recommend_packages")
    fun getRecommendedAlbums(
        @Query(value = "user_level") userLevel : Int
    ) : Observable<RecommendedAlbumsInfo>
}
