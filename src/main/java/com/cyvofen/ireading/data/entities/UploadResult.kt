package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to a recording upload.
 */
data class UploadResult(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
