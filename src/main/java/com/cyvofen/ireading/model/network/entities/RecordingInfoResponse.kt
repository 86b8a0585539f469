package com.cyvofen.ireading.model.network.entities

import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.google.gson.annotations.SerializedName

/**
 * One recording's information.
 */
data class RecordingInfoResponse(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("recording")
        val recording: RecordingInfo
)
