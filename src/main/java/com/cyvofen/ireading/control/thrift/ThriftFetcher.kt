package com.cyvofen.ireading.control.thrift

import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ThriftFetcher {

    /**
     * SupervisorJob keeps one failed fetch from cancelling the others in this shared scope, and
     * the Main dispatcher makes every callback run on the main thread.
     */
    private val thriftScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Runs [task] on the IO dispatcher and hands only the data of a successful result to [res];
     * any failure, including one thrown by [res] itself, ends in `res(null)`.
     */
    fun <T, R> createAndFetch(builder: ThriftClientBuilder<T>, task: suspend (c: T) -> Result<R>, res: ((R?) -> Unit)? = null) {
        thriftScope.launch {
            try {
                // The client is built inside this block too, so its construction also stays off
                // the main thread.
                val ret = withContext(Dispatchers.IO) {
                    task.invoke(builder.build())
                }
                val value = if (ret is ResultSuccess) {
                    ret.data
                } else {
                    null
                }
                res?.invoke(value)
            } catch (e: Exception) {
                res?.invoke(null)
            }
        }
    }

    /**
     * Runs [task] on the IO dispatcher and hands the whole result to [res];
     * an exception is wrapped into a [ResultError].
     */
    fun <T, R> createAndFetchByResult(builder: ThriftClientBuilder<T>, task: suspend (c: T) -> Result<R>, res: ((Result<R>) -> Unit)? = null) {
        thriftScope.launch {
            try {
                val ret = withContext(Dispatchers.IO) {
                    task.invoke(builder.build())
                }
                res?.invoke(ret)
            } catch (e: Exception) {
                // An exception thrown by res above also lands here, so res is then called a second
                // time with that error.
                res?.invoke(ResultError(e))
            }
        }
    }
}
