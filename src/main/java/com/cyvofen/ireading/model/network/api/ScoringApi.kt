package com.cyvofen.ireading.model.network.api

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ScoringApi {
    /**
     * Field needs FormUrlEncoded, so queryId goes in the POST body.
     */
    @FormUrlEncoded
    @POST("asyncget")
    fun queryScoresAsync(@Field("queryId") queryId: String): Deferred<Response<RecordScoreInfo>>
}
