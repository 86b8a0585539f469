package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The reading calendar's summary.
 */
data class CalendarInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("nickname")
        val nickname: String? = null,
        @SerializedName("finished_articles")
        val finishedArticles: List<ArticleInfoNew>? = null,
        @SerializedName("finish_dates")
        val finishDates: List<FinishDate> = emptyList(),
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false
)
