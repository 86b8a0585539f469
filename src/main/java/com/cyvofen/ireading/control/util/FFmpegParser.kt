/*
 * Runs FFmpeg commands through the mobile-ffmpeg library in two ways: asynchronously through
 * SuspendHelper with a callback, or synchronously with a returned result. It also cancels running
 * executions on release. Both paths map return code 0 to success with an empty string and any
 * other code to an error carrying that code.
 */
package com.cyvofen.ireading.control.util

import android.content.Context
import android.util.Log
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.model.network.response.Result2
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.arthenica.mobileffmpeg.FFmpeg

class FFmpegParser(context: Context) : AbsFFmpegParser(context) {

    companion object {
        private val TAG = FFmpegParser::class.java.simpleName
    }

    private val suspendHelper = SuspendHelper()

    override fun execute(cmd: Array<String>, res: ((Result2<String>) -> Unit)?) {
        suspendHelper.submit({
            FFmpeg.execute(cmd)
        }) {
            // A null return code counts as a failure, the same as any nonzero code; nothing is
            // reported when res is null.
            if (it == null || it != 0) {
                res?.invoke(ResultError(Exception("error occurs: $it")))
            } else {
                res?.invoke(ResultSuccess(""))
            }
        }
    }

    override fun executeSync(cmd: Array<String>): Result2<String> {
        return try {
            val ret = FFmpeg.execute(cmd)
            if (ret == 0) {
                ResultSuccess("")
            } else {
                ResultError(Exception("error occurs: $ret"))
            }
        } catch (e: Exception) {
            // Exceptions thrown while running are returned as an error result instead of being
            // thrown to the caller.
            ResultError(Exception("error occurs: ${e.message}"))
        }
    }

    override fun release() {
        try {
            // Cancel every execution that is still running.
            FFmpeg.listExecutions().forEach {
                FFmpeg.cancel(it.executionId)
            }
        } catch (e: Exception) {
            // Failures while cancelling are only logged, so release never throws.
            Log.e(TAG, "release failed", e)
        }
    }
}
