package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The mine tab's content.
 */
data class MineInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null,
        @SerializedName("nickname")
        val nickname: String? = null,
        @SerializedName("finished_days_count")
        val finishedDaysCount: Int = 0,
        @SerializedName("finished_words_count")
        val finishedWordsCount: Int = 0,
        @SerializedName("finished_articles_count")
        val finishedArticlesCount: Int = 0,
        @SerializedName("finish_dates")
        val finishDates: List<FinishDate>? = null
) {
    /**
     * One day of the calendar; finished 2 marks a finished day.
     */
    data class FinishDate(
            @SerializedName("finished")
            val finished: Int = 0,
            @SerializedName("date")
            val date: String = ""
    )
}
