package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The plan in short: album and today's count.
 */
data class CurrentPlanShortInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val packageId: Int = 0,
        @SerializedName("article_per_day")
        val articlePerDay: Int = 0,
        @SerializedName("finished_today")
        val finishedToday: Int = 0,
        @SerializedName("package_info")
        val mAlbumInfo: AlbumFullInfo? = null
) : Serializable
