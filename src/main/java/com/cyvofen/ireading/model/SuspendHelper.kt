/*
 * Runs caller work on the IO dispatcher and hands its outcome to a callback on the main thread.
 * Each call launches a coroutine in one shared main-dispatched scope, and both non-success results
 * and thrown exceptions reach the callback as null.
 */
package com.cyvofen.ireading.model

import android.util.Log
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuspendHelper {

    companion object {
        private val TAG = SuspendHelper::class.java.simpleName
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines of this helper.
     */
    private val mainScope = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun <T> post(f: suspend () -> Result<T>, result: ((T?) -> Unit)? = null) {
        mainScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    f.invoke()
                }.let {
                    // Only a ResultSuccess yields data, and any other Result gives null.
                    if (it is ResultSuccess<T>) {
                        result?.invoke(it.data)
                    } else {
                        result?.invoke(null)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "post: $e")
                result?.invoke(null)
            }
        }
    }

    fun <T1, T2> post(
        f1: (suspend () -> Result<T1>),
        f2: (suspend () -> Result<T2>),
        res: ((T1?, T2?) -> Unit)? = null
    ) {
        mainScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // f1 and f2 run one after the other, not concurrently.
                    val d1 = (f1() as? ResultSuccess<T1>)?.data
                    val d2 = (f2() as? ResultSuccess<T2>)?.data
                    Pair(d1, d2)
                }.let {
                    res?.invoke(it.first, it.second)
                }
            } catch (e: Exception) {
                Log.e(TAG, "post: $e")
                res?.invoke(null, null)
            }
        }
    }

    /**
     * Unlike post, task is a plain function whose return value is passed on without a Result
     * check.
     */
    fun <T> submit(task: () -> T, res: ((T?) -> Unit)) {
        mainScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    task()
                }.let {
                    res(it)
                }
            } catch (e: Exception) {
                Log.e(TAG, "submit: $e")
                res(null)
            }
        }
    }

}
