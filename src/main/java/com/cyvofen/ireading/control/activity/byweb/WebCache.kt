package com.cyvofen.ireading.control.activity.byweb

import com.google.gson.Gson

/**
 * Reads what a web page hands to a native screen as JSON.
 */
object WebCache {

    fun parseRecordingInfo(json: String): RecordingInfo = Gson().fromJson(json, RecordingInfo::class.java)
}
