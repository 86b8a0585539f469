package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import com.cyvofen.ireading.model.network.entities.MyArticlesInfo
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

/**
 * None of these calls takes parameters, and each returns a Deferred that the caller must await.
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

    @GET("check_unread_times")
    fun getNewNotification(): Deferred<Response<CheckUnreadTimes>>
}
