package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName
import com.cyvofen.ireading.data.entities.AlbumFullInfo

/**
 * The user's albums: finished and starred.
 */
data class MyAlbumsInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("finished_packages")
        val finishedAlbums: MutableList<AlbumFullInfo> = mutableListOf(),
        @SerializedName("starred_packages")
        val starredAlbums: MutableList<AlbumFullInfo> = mutableListOf()
)
