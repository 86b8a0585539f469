/*
 * Runs suspend work off the main thread inside viewModelScope and reports its progress to the UI.
 * Each call hands the block to Dispatchers.IO, then back on the main dispatcher passes the success
 * data (or null) to an optional callback and marks the work DONE, or ERROR if the block threw.
 * Progress goes to two places: the loadingState LiveData, observed through setStateObserver, and
 * the optional listener from setOnLoadingListener. The ignore flag silences only the listener, and
 * the two-call variant updates only the listener.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.OnLoadingListener
import com.cyvofen.ireading.model.network.StatisticsRepository
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set with value rather than postValue, so every write must happen on the main thread: before
     * launch, or inside viewModelScope, whose default dispatcher is the main one.
     */
    private val loadingState = MutableLiveData<LoadingState>()

    private var onLoadingListener: OnLoadingListener? = null

    fun <T> postDeferred(
        f: suspend () -> Result<T>,
        res: ((T?) -> Unit)? = null
    ) {
        postDeferred(f, res, false)
    }

    fun <T> postDeferred(
        f: suspend () -> Result<T>,
        res: ((T?) -> Unit)? = null,
        ignoreLoadingIfAny: Boolean
    ) {
        // Lets finally skip DONE once catch has reported ERROR; without it, an exception would be
        // followed by DONE.
        var errorOccurred = false
        loadingState.value = LoadingState.LOADING
        if (!ignoreLoadingIfAny) {
            onLoadingListener?.setState(LoadingState.LOADING)
        }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    f()
                }
                // A ResultError is not an exception, so it lands here: the safe cast yields null,
                // the callback gets null and the state still ends as DONE.
                res?.invoke((result as? ResultSuccess<T>)?.data)
            } catch (e: Exception) {
                Log.e(TAG, "postDeferred: $e")
                res?.invoke(null)
                errorOccurred = true
                loadingState.value = LoadingState.ERROR
                if (!ignoreLoadingIfAny) {
                    onLoadingListener?.setState(LoadingState.ERROR)
                }
            } finally {
                if (!errorOccurred) {
                    if (!ignoreLoadingIfAny) {
                        onLoadingListener?.setState(LoadingState.DONE)
                    }
                    loadingState.value = LoadingState.DONE
                }
            }
        }

    }
    /**
     * f1 and f2 run one after the other on the same IO context, not concurrently.
     */
    fun <T1, T2> postDeferred (
        f1: suspend () -> Result<T1>,
        f2: suspend () -> Result<T2>,
        res: ((T1?, T2?) -> Unit)?,
        ignoreLoadingIfAny: Boolean = false,
        connected: Boolean = true
    ) {
        var errorOccurred = false
        if (!ignoreLoadingIfAny) {
            onLoadingListener?.setState(LoadingState.LOADING)
        }
        viewModelScope.launch {
            try {
                val pair = withContext(Dispatchers.IO) {
                    // When connected, an error from either call yields a pair of nulls
                    val a1 = f1()
                    // With connected, an error from f1 means f2 is never called.
                    if (connected && a1 is ResultError) return@withContext Pair<T1?, T2?>(null, null)
                    val a2 = f2()
                    if (connected && a2 is ResultError) return@withContext Pair<T1?, T2?>(null, null)

                    // Without connected, a result that is not a ResultSuccess makes this cast
                    // throw ClassCastException. The catch then reports (null, null) and ERROR.
                    a1 as ResultSuccess
                    a2 as ResultSuccess

                    Pair<T1?, T2?>(a1.data, a2.data)
                }
                res?.invoke(pair.first, pair.second)
            } catch (e: Exception) {
                Log.e(TAG, "postDeferred: $e")
                res?.invoke(null, null)
                errorOccurred = true
                if (!ignoreLoadingIfAny) {
                    onLoadingListener?.setState(LoadingState.ERROR)
                }
            } finally {
                if (!errorOccurred) {
                    if (!ignoreLoadingIfAny) {
                        onLoadingListener?.setState(LoadingState.DONE)
                    }
                }
            }
        }
    }

    /**
     * Follows the single-call flow but hands the caught exception to the callback. On success, and
     * on a ResultError, the second argument is null.
     */
    fun <T> postDeferredWithException(
        f: suspend () -> Result<T>,
        res: ((T?, Exception?) -> Unit)? = null,
        ignoreLoadingIfAny: Boolean = false
    ) {
        var errorOccurred = false
        loadingState.value = LoadingState.LOADING
        if (!ignoreLoadingIfAny) {
            onLoadingListener?.setState(LoadingState.LOADING)
        }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    f()
                }
                res?.invoke((result as? ResultSuccess<T>)?.data, null)
            } catch (e: Exception) {
                Log.e(TAG, "postDeferred: $e")
                res?.invoke(null, e)
                errorOccurred = true
                loadingState.value = LoadingState.ERROR
                if (!ignoreLoadingIfAny) {
                    onLoadingListener?.setState(LoadingState.ERROR)
                }
            } finally {
                if (!errorOccurred) {
                    if (!ignoreLoadingIfAny) {
                        onLoadingListener?.setState(LoadingState.DONE)
                    }
                    loadingState.value = LoadingState.DONE
                }
            }
        }

    }

    /**
     * The result is discarded, but the call still drives loadingState and the listener through
     * LOADING and DONE like any screen load.
     */
    fun postStatistics(event: String, params: Map<String, String>? = null) {
        postDeferred(f = {
            StatisticsRepository.post(event, params)
        })
    }

    fun setOnLoadingListener(listener: OnLoadingListener) {
        onLoadingListener = listener
    }

    /**
     * The observer is lifecycle-bound, so it stops getting updates once owner is destroyed.
     */
    fun setStateObserver(owner: LifecycleOwner, observer: Observer<LoadingState>) {
        loadingState.observe(owner, observer)
    }

    @MainThread
    fun showErrorToast(msg: String? = null) {
        // A null msg falls back to the string resource, for example showErrorToast() with no
        // argument.
        Toast.makeText(getApplication(), msg ?: getApplication<Application>().getString(R.string.h6), Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets no loading state. res runs only if f finished without throwing, and exceptions are
     * logged and not rethrown.
     */
    fun submit(f: suspend () -> Unit, res: () -> Unit) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    f()
                }
                res()
            } catch (e: Exception) {
                Log.e(TAG, "submit: $e")
            }
        }
    }

    companion object {
        private val TAG = BaseViewModel::class.java.simpleName
    }
}
