/*
 * Retrofit service for user-level calls: loading user info, saving a named config value, running a
 * reading-level test and opening a lucky envelope. Each call returns an RxJava Observable of the
 * parsed response.
 */
package com.cyvofen.ireading.data.api

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.LevelInfo
import com.cyvofen.ireading.data.entities.OpenLuckyEnvelope
import com.cyvofen.ireading.data.entities.UserInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface CommonApi {
    @GET("get_user_info")
    fun getUserInfo(): Observable<UserInfo>

    /**
     * The name, value and authenticity token are all sent together in one form body.
     */
    @FormUrlEncoded
    @POST("save_config")
    fun saveConfig(@Field("config_name") configName: String,
                        @Field("config_value") configValue: String,
                        @Field("authenticity_token") token: String): Observable<CommonResponse>

    /**
     * This absolute URL overrides the service's base URL, and the time fills the path segment.
     */
    @GET("https://vocabulary.example/word_rating_test/word_reading_level_test/{time}")
    fun levelTest(@Path("time") time: Long): Observable<LevelInfo>

    /**
     * The token may be null, and Retrofit leaves a null field out of the form body.
     */
    @FormUrlEncoded
    @POST("open_lucky_envelope")
    fun openLuckyEnvelope(@Field("lucky_token") luckyToken: String?): Observable<OpenLuckyEnvelope>
}
