package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to reporting a check-in share: a lucky token when the share earned a red pocket.
 */
data class ShareSucceededInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("lucky_token")
        val luckyToken: String? = null
)
