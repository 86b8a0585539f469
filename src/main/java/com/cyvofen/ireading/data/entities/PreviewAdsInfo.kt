package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The start-up ads.
 */
data class PreviewAdsInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("ads")
        val ads: List<PreviewAds>? = null
)
