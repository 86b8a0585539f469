/*
 * requestScoring uploads audio together with token, logic id and sentence as multipart parts.
 * queryScoresAsync posts a queryId form field and returns RecordScoreInfo.
 */
package com.cyvofen.ireading.model.network.api

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ScoringApi {
    @Multipart
    @POST("asyncpost")
    fun requestScoring(@Part("token") token: RequestBody,
                       @Part("logic_id") logicId: RequestBody,
                       @Part("sentence") sentence: RequestBody,
                       @Part audio: MultipartBody.Part): Deferred<Response<RecordScoreResponse>>

    @FormUrlEncoded
    @POST("asyncget")
    fun queryScoresAsync(@Field("queryId") queryId: String): Deferred<Response<RecordScoreInfo>>
}
