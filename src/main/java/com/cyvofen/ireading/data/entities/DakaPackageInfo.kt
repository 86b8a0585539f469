package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An album check-in's poster data.
 */
data class DakaPackageInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val packageId: Int = 0,
        @SerializedName("share_info")
        val shareInfo: ShareInfo? = null
) : Serializable
