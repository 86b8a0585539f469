/*
 * Retrofit declarations for reading plans, calendars, today's articles, check-in (daka) status and
 * recommended albums. Every method returns a Deferred Response that must be awaited. GETs send
 * Query parameters, while savePlan and makeUpDaka are form-encoded POSTs.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CalendarInfo
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.data.entities.FinishedReadingInfo
import com.cyvofen.ireading.data.entities.RecommendedAlbumsInfo
import kotlinx.coroutines.Deferred
import com.cyvofen.ireading.model.network.entities.FinishedArticles
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PlanApi {
    /**
     * type takes a FinishedType code.
     */
    @GET("get_finished_articles")
    fun getFinishedArticlesAsync(@Query("filter_type") type:Int): Deferred<Response<FinishedReadingInfo>>

    @GET("get_calendar_info")
    fun getCalendarInfoAsync(): Deferred<Response<CalendarInfo>>

    /**
     * GetMonthInfoCoroutine passes its offset and buid straight through to this call.
     */
    @GET("previous_finish_dates")
    fun getMonthInfoAsync(@Query("offset") offset: Int,@Query("buid") buid: Int): Deferred<Response<CalendarMonthInfo>>

    /**
     * app and kb are both sent as integer query parameters.
     */
    @GET("get_current_plan")
    fun getCurrentPlan(@Query("app") app: Int, @Query("kb") kb: Int): Deferred<Response<CurrentPlan>>

    @GET("get_articles_today")
    fun getTodayArticle(): Deferred<Response<ArticleToday>>

    @GET("get_plan_info_v2")
    fun getCurrentPlanShortInfo(): Deferred<Response<CurrentPlanShortInfo>>

    @GET("get_daka_info")
    fun getDailyPunchInfo(): Deferred<Response<DakaInfo>>

    @GET("get_daka_package_info")
    fun getAlbumPunchInfo(): Deferred<Response<DakaPackageInfo>>

    /**
     * The album id is sent under the form name package_id.
     */
    @FormUrlEncoded
    @POST("save_plan")
    fun savePlan(@Field("package_id") albumId: Int, @Field("article_per_day") articleNum: Int): Deferred<Response<CommonResponse>>

    /**
     * Sent as a GET with no parameters, even though it returns only a CommonResponse.
     */
    @GET("remove_plan")
    fun removePlan(): Deferred<Response<CommonResponse>>

    @GET("get_recommend_packages")
    fun getRecommendedAlbumsAsync(@Query("user_level") userLevel: Int): Deferred<Response<RecommendedAlbumsInfo>>

    @GET("get_date_finished_articles")
    fun getFinishedArticlesOfDate(@Query("date") date: String?): Deferred<Response<FinishedArticles>>

    /**
     * In the same way, a null date is left out of the form body.
     */
    @FormUrlEncoded
    @POST("make_up_daka")
    fun makeUpDaka(@Field("date") date: String?): Deferred<Response<CommonResponse>>
}
