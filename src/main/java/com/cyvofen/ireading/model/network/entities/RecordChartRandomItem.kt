package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * One public recording of an article's chart: who read it, with what score, how often heard.
 */
data class RecordChartRandomItem(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("nickname")
        val nickname: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null,
        @SerializedName("score")
        val score: Int = 0,
        @SerializedName("listened_count")
        val listenedCount: Int = 0
)
