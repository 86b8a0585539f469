package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A daily check-in's poster data.
 */
data class DakaInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val albumId: Int = 0,
        @SerializedName("share_info")
        val shareInfo: ShareInfo? = null
) : Serializable
