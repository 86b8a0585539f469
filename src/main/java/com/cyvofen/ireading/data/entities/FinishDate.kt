package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One day of a reading month: finished is 0 when nothing was read, 1 when some was read and 2
 * when the day's plan was done and punched.
 */
data class FinishDate(
        @SerializedName("date")
        val date: String? = null,
        @SerializedName("finished")
        val finished: Int = 0
)
