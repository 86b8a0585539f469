/*
 * Runs as a WorkManager job that reads an event name and two string arrays from its input data,
 * converts the arrays with StatsParams.toMap and posts the event through StatisticsRepository.
 */
package com.cyvofen.ireading.model.work

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvofen.ireading.model.network.StatisticsRepository
import shared.common.core.stats.event.StatsParams

class StatsWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object {
        private val TAG = StatsWorker::class.java.simpleName

        /**
         * Input data keys that the enqueuing code must use when building the work request.
         */
        const val EVENT_NAME = "name"
        const val EVENT_PARAM_KEYS = "keys"
        const val EVENT_PARAM_VALUES = "values"
    }

    override suspend fun doWork(): Result {
        val eventName = inputData.getString(EVENT_NAME)
        val paramKeys = inputData.getStringArray(EVENT_PARAM_KEYS)
        val paramVals = inputData.getStringArray(EVENT_PARAM_VALUES)
        // If the name or either array is absent, the job returns failure, but empty arrays still
        // get posted.
        if (eventName == null || paramKeys == null || paramVals == null) return Result.failure()

        Log.d(TAG, "doWork: ${eventName}, ${Thread.currentThread().id}, ${SystemClock.elapsedRealtime()}")
        StatisticsRepository.post(eventName, StatsParams.toMap(paramKeys, paramVals))
        Log.d(TAG, "doWork: ${SystemClock.elapsedRealtime()}")
        return Result.success()
    }
}
