package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The server's plain answer: error_code 0 on success, else the reason in error_msg.
 */
data class CommonResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
