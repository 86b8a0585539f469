/*
 * Shared base for view models that run requests either as RxJava observables or as suspend
 * functions, reporting start, next, error and completion to an optional listener. Each request is
 * keyed by an integer id, and the update flag passed to every listener callback becomes true once
 * that id has succeeded before. Rx subscriptions are collected in a list, and coroutines run in
 * one scope bound to a single Job on the main dispatcher. Both are torn down in onCleared.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseBooleanArray
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.Action
import com.cyvofen.ireading.model.OnRequestListener
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultSuccess
import rx.Observable
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseModel(application: Application): AndroidViewModel(application){
    protected var mListener: OnRequestListener? = null
    protected var subscriptions = ArrayList<Subscription>()
    // Request ids that have already completed successfully at least once
    private var requestedStates = SparseBooleanArray()

    private val parentJob = Job()
    private val coroutineContext: CoroutineContext = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    private val handler = Handler(Looper.getMainLooper())


    fun setOnRequestListener(listener: OnRequestListener?) {
        mListener = listener
    }

    /**
     * The fallback text is used only when the resource lookup yields null.
     */
    fun showErrorToast() {
        Toast.makeText(getApplication<Application>(), getApplication<Application>()?.getString(R.string.ek)
                ?: "网络错误", Toast.LENGTH_SHORT).show()
    }

    fun <T> postObservable(observable: Observable<T>,
                           next: Action1<T>? = null,
                           error: Action1<Throwable>? = null,
                           complete: Action0? = null,
                           requestId: Int = 0,
                           silent: Boolean = false) {
        // Read once before subscribing, so every callback of this call reports the state as of the
        // call; an unseen id reads false. Example: a first call with id 3 passes false, and a
        // later call with id 3 after a delivered item passes true.
        val update = requestedStates.get(requestId)
        Log.d(TAG, "postObservable: update = ${update}")
        if (!silent) {
            mListener?.onStart(update)
        }
        subscriptions.add(observable.subscribe(
                { t ->
                    if (!silent) {
                        mListener?.onNext(update)
                    }
                    next?.call(t)
                    // Marked after next runs, so only later calls see true; errors leave the id
                    // unmarked.
                    requestedStates.put(requestId, true)
                },
                { e ->
                    Log.e(TAG, "postObservable: update = ${update}, $e")
                    if (!silent) {
                        mListener?.onError(update)
                    }
                    error?.call(e)
                },
                {
                    if (!silent) {
                        mListener?.onComplete(update)
                    }
                    complete?.call()
                }))
    }

    fun <T> postDeferred(f: suspend () -> Result<T>,
                         r: Action<Result<T>>,
                         requestId: Int = f.hashCode(),
                         oneTime: Boolean = false,
                         processCallback: Boolean = true) {
        // oneTime forces the flag true even for an id that never succeeded.
        val update = requestedStates.get(requestId) || oneTime
        if (processCallback) {
            mListener?.onStart(update)
        }
        scope.launch {
            val result = try {
                f()
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope in onCleared stops the coroutine instead
                // of being reported as a request error.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "postDeferred: update = ${update}, $e")
                // On a thrown exception r is never called; the listener gets onError followed by
                // onComplete.
                if (processCallback) {
                    mListener?.onError(update)
                    mListener?.onComplete(update)
                }
                return@launch
            }
            // Deliver the result on the main thread
            handler.post {
                r.call(result)
                // A non-success result still reaches r, but it leaves the id unmarked and reports
                // onError before onComplete.
                if (result is ResultSuccess<T>) {
                    requestedStates.put(requestId, true)
                } else if (processCallback) {
                    mListener?.onError(update)
                }
                if (processCallback) {
                    mListener?.onComplete(update)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        for (s in subscriptions) {
            s.unsubscribe()
        }
        // Cancels parentJob and with it every coroutine launched from scope.
        coroutineContext.cancel()
    }

    companion object {
        private val TAG = BaseModel::class.java.simpleName
    }
}
