package com.cyvofen.ireading.activity.common

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a request nobody waits on (a report, a prefetch) while the owner lives: it is cancelled
 * when the owner is destroyed, and a failure is only logged.
 */
fun LifecycleOwner.launchRequest(block: suspend () -> Any?) {
    val job = SupervisorJob()
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            job.cancel()
        }
    }
    lifecycle.addObserver(observer)
    CoroutineScope(job + Dispatchers.Main).launch {
        try {
            withContext(Dispatchers.IO) {
                block()
            }
        } catch (e: Exception) {
            Log.e("launchRequest", e.toString())
        } finally {
            lifecycle.removeObserver(observer)
        }
    }
}
