package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * An article's recording chart.
 */
data class RecordChartResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
