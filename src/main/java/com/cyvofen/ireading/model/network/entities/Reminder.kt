package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * The daily reading reminder: on or off, time of day and week days (1 to 7).
 */
data class Reminder(
        @SerializedName("notify_switch")
        val isOn: Boolean = false,
        @SerializedName("hour_set")
        val hour: Int = 0,
        @SerializedName("minute_set")
        val minute: Int = 0,
        @SerializedName("week_set")
        val weekDays: List<Int> = emptyList(),
        @SerializedName("is_freshman")
        val isFreshman: Boolean = false,
        @SerializedName("error_code")
        val errorCode: Int = 0
)
