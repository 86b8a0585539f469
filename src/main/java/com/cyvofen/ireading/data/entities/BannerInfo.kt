package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One banner of the albums tab.
 */
data class BannerInfo(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("img")
        val img: String = "",
        @SerializedName("url")
        val url: String = ""
)
