/*
 * Declares the Retrofit endpoints for albums, which the server calls packages: the list, one
 * album's detail, search logging, reset and star. Each returns a Deferred of the raw Response for
 * a coroutine caller to await.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AlbumsApi {
    @GET("get_packages")
    fun getAlbums(): Deferred<Response<AlbumsInfo>>

    @FormUrlEncoded
    @POST("post_search")
    fun postSearch(@Field("word") word: String): Deferred<Response<CommonResponse>>

    @GET("get_package_detail")
    fun getAlbumDetail(@Query("package_id") id: Int): Deferred<Response<AlbumDetailInfo>>

    @FormUrlEncoded
    @POST("reset_package")
    fun resetAlbum(@Field("package_id") id: Int): Deferred<Response<CommonResponse>>

    /**
     * cmd carries a Command value such as "star" or "unstar".
     */
    @FormUrlEncoded
    @POST("star_package")
    fun starAlbum(@Field("package_id") id: Int, @Field("cmd") cmd: String): Deferred<Response<CommonResponse>>
}
