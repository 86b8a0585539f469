package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The reading calendar's summary.
 */
data class CalendarInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
