/*
 * Runs the "notify" call through ApiService and returns its Result wrapping the raw response body.
 */
package com.cyvofen.ireading.activity.mine

import com.cyvofen.ireading.model.network.ApiService
import com.cyvofen.ireading.model.network.response.Result
import okhttp3.ResponseBody

suspend fun notifyReminder(): Result<ResponseBody> {
    return ApiService.execute("notify")
}
