package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One start-up ad: its image, its link, the deadline in seconds, how often a day it may be shown
 * and for how many seconds.
 */
data class PreviewAds(
        @SerializedName("ads_id")
        val adsId: Long = 0,
        @SerializedName("image")
        val image: String = "",
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("deadline")
        val deadline: Long = 0,
        @SerializedName("times")
        val times: Int = 0,
        @SerializedName("duration")
        val duration: Int = 0
)
