package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to a recording upload.
 */
data class RecordUploadResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("remote_url")
        val remoteUrl: String? = null
)
