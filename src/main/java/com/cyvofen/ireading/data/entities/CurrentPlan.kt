package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The user's current plan: its album, pace and progress.
 */
data class CurrentPlan(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val packageId: Int = 0,
        @SerializedName("package_name_cn")
        val packageNameCn: String = "",
        @SerializedName("package_img")
        val packageImg: String = "",
        @SerializedName("package_size")
        val packageSize: Int = 0,
        @SerializedName("package_finished")
        val packageFinished: Int = 0,
        @SerializedName("article_per_day")
        val articlePerDay: Int = 0,
        @SerializedName("finished_today")
        val finishedToday: Int = 0,
        @SerializedName("read_level")
        val readLevel: Int = 0,
        @SerializedName("has_new_kb")
        val hasNewKb: Boolean = false,
        @SerializedName("recommended_packages")
        val recommendedAlbums: List<AlbumFullInfo>? = null
)
