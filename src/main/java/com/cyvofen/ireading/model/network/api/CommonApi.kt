package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.UserInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi {
    /**
     * Callers that omit the flag send cp=1. The body may be null.
     */
    @GET("get_user_info")
    fun getUserInfoAsync(@Query("cp") flag: Int = 1): Deferred<Response<UserInfo?>>
}
