/*
 * Retrofit multipart upload of an article recording, where each metadata value is its own
 * RequestBody part next to the audio file parts.
 */
package com.cyvofen.ireading.data.api

import com.cyvofen.ireading.data.entities.UploadResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import rx.Observable

interface UploadApi {
    /**
     * recordFileWithoutBgm defaults to null, and Retrofit skips null parts, so a call may send
     * only recordFile.
     */
    @Multipart
    @POST("upload_article_recording")
    fun uploadRecord(@Part("article_id") articleId: RequestBody,
                     @Part("timelines") timelines: RequestBody,
                     @Part("duration") duration: RequestBody,
                     @Part("is_public") isPublic: RequestBody,
                     @Part recordFile: MultipartBody.Part,
                     @Part recordFileWithoutBgm: MultipartBody.Part? = null) : Observable<UploadResult>
}
