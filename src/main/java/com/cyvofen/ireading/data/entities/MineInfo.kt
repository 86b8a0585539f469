package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The mine tab's content.
 */
data class MineInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
