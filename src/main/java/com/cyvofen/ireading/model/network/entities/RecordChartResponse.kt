package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * An article's recording chart.
 */
data class RecordChartResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("chart_size")
        val chartSize: Int = 0,
        @SerializedName("is_scholar")
        val isScholar: Boolean = false,
        @SerializedName("ranked_chart")
        val rankedChart: List<RecordChartRandomItem>? = null,
        @SerializedName("random_chart")
        val randomChart: List<RecordChartRandomItem>? = null
)
