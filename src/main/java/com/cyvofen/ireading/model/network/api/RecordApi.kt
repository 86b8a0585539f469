/*
 * Declares the Retrofit endpoints for a reader's article recordings: multipart upload, the public
 * or private switch, deletion, the user's list, one recording's info, an article's chart and a
 * reshuffled random chart. All but the list are keyed by article_id, and each returns a Deferred
 * Response for a coroutine caller to await.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.network.entities.RecordChartResponse
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.network.entities.RecordUploadResponse
import com.cyvofen.ireading.model.network.entities.RecordingInfoResponse
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface RecordApi {
    @Multipart
    @POST("upload_article_recording")
    fun updateRecord(@Part("article_id") articleId: RequestBody,
                     @Part("timelines") timelines: RequestBody,
                     @Part("duration") duration: RequestBody,
                     @Part("is_public") isPublic: RequestBody,
                     @Part audio: MultipartBody.Part): Deferred<Response<RecordUploadResponse>>

    @FormUrlEncoded
    @POST("set_recording_public")
    fun setRecordPublic(@Field("article_id") articleId: Int, @Field("is_public") isPublic: Boolean): Deferred<Response<RecordPublicResponse>>

    @FormUrlEncoded
    @POST("delete_recording")
    fun deleteRecord(@Field("article_id") articleId: Int): Deferred<Response<CommonResponse>>

    @GET("get_recordings")
    fun getRecordList(): Deferred<Response<RecordListInfo>>

    @GET("get_recording_info")
    fun getRecordingInfo(@Query("article_id") articleId: Int): Deferred<Response<RecordingInfoResponse>>

    @GET("get_recording_chart")
    fun getRecordChart(@Query("article_id") articleId: Int): Deferred<Response<RecordChartResponse>>

    /**
     * except is sent as a single query string.
     */
    @GET("shuffle_recording_chart")
    fun shuffleRecordChartRandom(@Query("article_id") articleId: Int, @Query("except") except: String): Deferred<Response<RecordChartRandomResponse>>
}
