package com.cyvofen.ireading.model.network.api

import com.google.gson.annotations.SerializedName

/**
 * The server's answer: error_code 0 on success, else the reason in error_msg.
 */
data class RecordScoreInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("score")
        val score: Int = 0,
        @SerializedName("integrity")
        val integrity: Int = 0,
        @SerializedName("fluency")
        val fluency: Int = 0,
        @SerializedName("accuracy")
        val accuracy: Int = 0
)
