package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's reading profile.
 */
data class UserInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
