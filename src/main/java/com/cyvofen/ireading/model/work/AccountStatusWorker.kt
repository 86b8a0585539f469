/*
 * Checks in the background whether the account is still valid and reports the outcome as work
 * output. Both branches return success, so callers must read the output data, not the result
 * state. Only a successful response with error code 1 carries a "message" value.
 */
package com.cyvofen.ireading.model.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.cyvofen.ireading.model.network.BasicNetWorker
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.library.kotlin.ext.text.orDefault

class AccountStatusWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val result = BasicNetWorker().checkAccountStatus()

        Log.d(TAG, result.toString())

        // Error code 1 means the login is no longer valid; pass the message on as output data
        return if (result is ResultSuccess<*> && (result.data as CommonResponse).errorCode == 1) {
            Result.success(
                Data.Builder().putString(
                    "message",
                    (result.data as CommonResponse).errorMsg.orDefault("登录失效")
                ).build()
            )
        } else {
            Result.success()
        }
    }

    companion object {
        private val TAG = AccountStatusWorker::class.java.simpleName
    }
}
