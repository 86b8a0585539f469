package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The albums recommended for a reading level, to pick a plan from.
 */
data class RecommendedAlbumsInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("packages")
        val albums: List<RecommendedAlbum> = emptyList()
)

/**
 * One recommended album: cover, name and how many articles it holds.
 */
data class RecommendedAlbum(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("img")
        val coverUrl: String = "",
        @SerializedName("name_cn")
        val nameCh: String = "",
        @SerializedName("is_scholar")
        val isScholar: Boolean = false,
        @SerializedName("size")
        val articlesCount: Int = 0
)
