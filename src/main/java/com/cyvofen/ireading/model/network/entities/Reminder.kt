package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * The daily reading reminder: on or off, time of day and week days (1 to 7).
 */
data class Reminder(
        @SerializedName("notify_switch")
        var isOn: Boolean = false,
        @SerializedName("hour_set")
        var hour: Int = 0,
        @SerializedName("minute_set")
        var minute: Int = 0,
        @SerializedName("week_set")
        var weekDays: List<Int> = emptyList(),
        @SerializedName("is_freshman")
        val isFreshman: Boolean = false,
        @SerializedName("error_code")
        val errorCode: Int = 0
)
