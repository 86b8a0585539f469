package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.PreviewAdsInfo
import com.cyvofen.ireading.data.entities.UserInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi {
    /**
     * Callers that omit the flag send cp=1.
     */
    @GET("get_user_info")
    fun getUserInfoAsync(@Query("cp") flag: Int = 1): Deferred<Response<UserInfo>>

    @GET("check_account_status")
    fun checkAccountStatusAsync(): Deferred<Response<CommonResponse>>

    @GET("get_ads_on_start")
    fun getAdsOnStartAsync(@Query("width") width: Int, @Query("height") height: Int): Deferred<Response<PreviewAdsInfo>>
}
