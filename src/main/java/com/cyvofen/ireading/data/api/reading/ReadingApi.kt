/*
 * Declares the reading plan's HTTP endpoints for Retrofit. Each method returns an RxJava
 * Observable that runs the request when subscribed and emits the parsed entity.
 */
package com.cyvofen.ireading.data.api.reading

import com.cyvofen.ireading.data.entities.ArticleDetail
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.data.entities.DakaSuccedInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface ReadingApi {
    @GET("get_current_plan")
    fun currentPlan(): Observable<CurrentPlan>

    /**
     * Same path as the call above, with app and kb sent as query parameters.
     */
    @GET("get_current_plan")
    fun currentPlan(@Query("app") app: Int, @Query("kb") kb: Int): Observable<CurrentPlan>

    /**
     * FormUrlEncoded is what lets the Field parameters go in a form-encoded POST body.
     */
    @FormUrlEncoded
    @POST("daka_succeed")
    fun dakaSucceedInfo(@Field("dtype") dtype: Int,
                        @Field("package_id") packageId: Int,
                        @Field("from_channel") fromChannel: String): Observable<DakaSuccedInfo>

    @GET("get_articles_today")
    fun articlesToday(): Observable<ArticleToday>

    /**
     * article_id goes in the query string, for example get_article_detail?article_id=42.
     */
    @GET("get_article_detail")
    fun articleDetail(@Query("article_id") articleId: Int): Observable<ArticleDetail>

    @GET("get_daka_info")
    fun dakaInfo(): Observable<DakaInfo>

    @GET("get_daka_package_info")
    fun dakaPackageInfo(): Observable<DakaPackageInfo>
}
