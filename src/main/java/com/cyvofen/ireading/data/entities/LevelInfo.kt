package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The result of the reading level test.
 */
data class LevelInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
