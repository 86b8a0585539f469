/*
 * Sends a custom event to the analytics SDK under the application context and reports it as a
 * Result like the other network calls.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.client.core.init.Initializer
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.umeng.analytics.MobclickAgent

/**
 * Custom events (the names in statistics.CustomStatistics) go to the analytics SDK.
 */
object StatisticsRepository {

    fun post(event: String, params: Map<String, String>?): Result<Unit> {
        // A null map sends the bare event; ResultSuccess follows whenever onEvent returns.
        if (params == null) {
            MobclickAgent.onEvent(Initializer.getContext(), event)
        } else {
            MobclickAgent.onEvent(Initializer.getContext(), event, params)
        }
        return ResultSuccess(Unit)
    }
}
