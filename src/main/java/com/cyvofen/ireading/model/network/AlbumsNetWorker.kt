/*
 * Album requests: detail, the reader's own albums, progress reset and starring. Each API comes
 * from create in BaseNetWorker, and each call suspends until awaitForResult returns; cmd goes to
 * the star endpoint as given.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.AlbumsApi
import com.cyvofen.ireading.model.network.api.MineApi

class AlbumsNetWorker : BaseNetWorker() {

    private val albumsApi = create(AlbumsApi::class.java)
    private val mineApi = create(MineApi::class.java)

    suspend fun getAlbumDetailInfo(id: Int) = albumsApi.getAlbumDetail(id).awaitForResult()

    suspend fun getMyAlbums() = mineApi.getMyAlbumsAsync().awaitForResult()

    suspend fun resetAlbum(id: Int) = albumsApi.resetAlbum(id).awaitForResult()

    suspend fun starAlbum(id: Int, cmd: String) = albumsApi.starAlbum(id, cmd).awaitForResult()
}
