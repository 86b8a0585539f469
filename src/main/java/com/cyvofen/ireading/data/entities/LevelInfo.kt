package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The result of the reading level test.
 */
data class LevelInfo(
        @SerializedName("levels")
        val levels: List<List<String>>? = null,
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
