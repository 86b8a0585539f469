package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to opening a lucky envelope.
 */
data class OpenLuckyEnvelope(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("aquired_credits")
        val aquiredCredits: Int = 0
)
