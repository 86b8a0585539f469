/*
 * Delivers a recording result, sent as a Serializable broadcast extra, to the callback given at
 * construction.
 */
package com.cyvofen.ireading.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Hands the "record_state" extra of a recording-result broadcast to its callback.
 */
class RecordStateReceiver(private val callback: Callback) : BroadcastReceiver() {

    interface Callback {
        fun onRecordResult(result: RecordStateResult?)
    }

    /**
     * Serializable so it can travel as an intent extra. undoneType defaults to the opposite of
     * saved, and updatedTime to the moment the sender builds it.
     */
    class RecordStateResult(
            val articleId: Int,
            val saved: Boolean,
            val duration: Float,
            val isOnline: Boolean = false,
            val typeIgnored: Boolean = false,
            val undoneType: Boolean = !saved,
            val updatedTime: Long = System.currentTimeMillis()
    ) : Serializable

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra, or one of another type, reaches the callback as null instead of
        // throwing.
        callback.onRecordResult(intent.getSerializableExtra("record_state") as? RecordStateResult)
    }
}
