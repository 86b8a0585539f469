package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What a share of an album or a check-in carries.
 */
data class ShareInfo(
        @SerializedName("url")
        val url: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("desc")
        val desc: String = "",
        @SerializedName("thumbnail")
        val thumbnail: String = ""
) : Serializable
