package com.cyvofen.ireading.model.network.api

import com.google.gson.annotations.SerializedName

/**
 * The server's answer: error_code 0 on success, else the reason in error_msg.
 */
data class RecordScoreResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("query_id")
        val queryId: String? = null
)
