/*
 * Retrofit call that fetches the start-up ads info, passing the requested width and height as
 * query parameters.
 */
package com.cyvofen.ireading.data.api

import com.cyvofen.ireading.data.entities.PreviewAdsInfo
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface AdsApi {
    @GET("get_ads_on_start")
    fun getAdsOnStart(@Query("width") width: Int,
                      @Query("height") height: Int): Observable<PreviewAdsInfo>
}
