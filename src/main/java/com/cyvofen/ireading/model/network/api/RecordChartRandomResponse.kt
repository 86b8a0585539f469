package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.model.network.entities.RecordChartRandomItem
import com.google.gson.annotations.SerializedName

/**
 * The server's answer: error_code 0 on success, else the reason in error_msg.
 */
data class RecordChartRandomResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("random_chart")
        val randomChart: List<RecordChartRandomItem>? = null
)
