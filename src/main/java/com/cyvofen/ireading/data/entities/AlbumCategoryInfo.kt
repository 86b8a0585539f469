package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One album category; its albums are under its cid in AlbumsInfo.categoryPackages.
 */
data class AlbumCategoryInfo(
        @SerializedName("cid")
        val cid: Int = 0,
        @SerializedName("name")
        val name: String = ""
)
