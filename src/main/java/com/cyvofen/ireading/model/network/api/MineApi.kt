/*
 * Retrofit declarations for the user's own data: recordings, albums, starred articles, unread
 * counts and vocabulary, plus other users' profiles and follow lists. Only updateFollowAsync is a
 * POST, and it is form-encoded. The rest are GETs, with uid and mode sent as query parameters.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import com.cyvofen.ireading.model.network.entities.MyArticlesInfo
import com.cyvofen.ireading.model.network.entities.FolloweesOrFansInfo
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.network.entities.UserPersonalInfo
import com.cyvofen.ireading.model.network.entities.VocabularyInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each returns a Deferred that the caller must await.
 */
interface MineApi {
    @GET("mine_v2")
    fun getMineInfoAsync(): Deferred<Response<MineInfo>>

    @GET("get_recordings")
    fun getRecordListAsync(): Deferred<Response<RecordListInfo>>

    @GET("get_mine_packages_v2")
    fun getMyAlbumsAsync(): Deferred<Response<MyAlbumsInfo>>

    @GET("get_starred_articles")
    fun getMyArticlesAsync(): Deferred<Response<MyArticlesInfo>>

    /**
     * Has no Async suffix in its name, but it still returns a Deferred like the others.
     */
    @GET("check_unread_times")
    fun getNewNotification(): Deferred<Response<CheckUnreadTimes>>

    @GET("get_user_personal_info")
    fun getUserPersonalInfoAsync(@Query("uid") uid: Int): Deferred<Response<UserPersonalInfo>>

    /**
     * follow is sent as an integer form field for the user uid.
     */
    @FormUrlEncoded
    @POST("update_follow")
    fun updateFollowAsync(@Field("uid") uid: Int, @Field("follow") follow: Int): Deferred<Response<CommonResponse>>

    /**
     * One endpoint serves both lists; mode chooses between them for user uid.
     */
    @GET("get_followees_or_fans")
    fun getFolloweesOrFansAsync(@Query("c_mode") mode: Int, @Query("uid") uid: Int): Deferred<Response<FolloweesOrFansInfo>>

    @GET("get_vocabulary_info")
    fun getVocabularyInfoAsync(): Deferred<Response<VocabularyInfo>>
}
