package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One month of reading dates.
 */
data class CalendarMonthInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("finish_dates")
        val finishDates: List<FinishDate> = emptyList(),
        @SerializedName("response_time_millis")
        val responseTimeMillis: Long = 0
)
