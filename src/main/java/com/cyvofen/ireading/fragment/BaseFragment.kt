/*
 * A base fragment that places a subclass's layout inside a shared shell holding a content frame, a
 * status text and a retry text, loads data through a fragment-scoped DefaultViewModel, and
 * switches between the content and empty or error states. onCreate obtains the model. onCreateView
 * inflates the shell, and onViewCreated inflates the subclass layout into the frame, wires retry
 * to onBaseRefresh and calls requestData. requestData runs the request from onCreateDeferred and
 * reports through onLoadingStateChange and setContentType, or calls onAutoRequest when there is no
 * request. Views are looked up through an id cache that onDestroyView clears, and onDestroy drops
 * every pending mainHandler callback.
 */
package com.cyvofen.ireading.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.view.DefaultViewModel
import pl.droidsonroids.gif.GifDrawable

/**
 * T is the type of data that onCreateDeferred produces and onLoadingStateChange receives.
 */
abstract class BaseFragment<T> : Fragment() {

    /**
     * Assigned in onCreate, so postDeferred, postStatistics or requestData called before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var defaultModel: DefaultViewModel

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * onDestroy removes all its pending work.
     */
    protected val mainHandler = Handler()

    /**
     * cache the viewId-view mappings
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProviders.of(this) scopes the model to this fragment, so it outlives
        // configuration changes.
        defaultModel = ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    /**
     * get data from local or remote source if needed
     * @return the request to run, or null when nothing should be requested
     */
    protected open fun onCreateDeferred(): (suspend () -> Result<T>)? = null

    /**
     * subClass should supply the layout id
     * @return layout id
     * */
    protected abstract fun onLayoutId(): Int

    /**
     * When true, onStart requests again on every start, so the first display runs two requests:
     * one from onViewCreated and one from onStart.
     */
    protected open fun onAutoRefresh(): Boolean = false

    /**
     * the ui could be setup in this method
     * when onCreateDeferred returns a null
     */
    protected open fun onAutoRequest() {}

    /**
     * Retry click handler; the default passes no refreshing flag, so a failed retry shows the
     * error state but no toast.
     */
    protected open fun onBaseRefresh() {
        requestData()
    }

    /**
     * This T shadows the class's T, so any result type can be posted. The callback runs only while
     * the activity exists and is not finishing, and it does not check the view. A null value still
     * reaches result before the toast shows.
     */
    protected fun <T> postDeferred(f: suspend () -> Result<T>, result: (t: T?) -> Unit) {
        defaultModel.postDeferred(f) { value: T? ->
            if (activity != null && activity?.isFinishing == false) {
                result(value)

                if (value == null) {
                    Toast.makeText(context, R.string.h6, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    protected fun postStatistics(event: String, params: Map<String, String>? = null) {
        defaultModel.postStatistics(event, params)
    }

    /**
     * Final, so every subclass gets the same shell, and its own layout comes only from onLayoutId.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bs, container, false)
    }

    /**
     * isRefreshing only decides the failure toast, and update passes true. Content stays shown as
     * NORMAL while LOADING is reported. A result that arrives after the view is destroyed is
     * dropped, and onLoadingStateChange is not called.
     */
    private fun requestData(isRefreshing: Boolean = false) {
        val f = onCreateDeferred()
        if (f != null) {
            setContentType(ContentType.NORMAL)
            onLoadingStateChange(LoadingState.LOADING)
            defaultModel.postDeferred(f) { value: T? ->
                if (activity != null && activity?.isFinishing == false && view != null) {
                    if (value != null) {
                        setContentType(ContentType.NORMAL)
                        onLoadingStateChange(LoadingState.DONE, data = value)
                    } else {
                        setContentType(ContentType.NETWORK_ERROR)
                        if (isRefreshing) Toast.makeText(context, R.string.h6, Toast.LENGTH_SHORT).show()
                        onLoadingStateChange(LoadingState.ERROR)
                    }
                }
            }
        } else {
            // Runs at once, in place of any loading state change.
            onAutoRequest()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a non-null root, inflate attaches the subclass layout to the content frame; the
        // shell must contain that frame.
        layoutInflater.inflate(onLayoutId(), findView(ResourceIds.Id.d4) as FrameLayout)

        setContentType(ContentType.NORMAL)

        (findView(ResourceIds.Id.nf) as TextView).run {
            setOnClickListener { onBaseRefresh() }
        }

        requestData()
    }

    /**
     * Receives LOADING and ERROR with null data, and DONE with the non-null value.
     */
    protected open fun onLoadingStateChange(state: LoadingState, data: T? = null) {}

    override fun onDestroyView() {
        super.onDestroyView()

        // Cached views belong to the destroyed hierarchy; clearing stops findView from returning
        // them once the view is recreated.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()

        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * desc replaces the default message only when non-empty. NORMAL shows the frame and hides the
     * status and retry texts. Every other type hides the frame and shows the status text, and a
     * type with no branch below keeps the previous text.
     */
    fun setContentType(t: ContentType, desc: String = "") {
        // Does nothing once the activity is gone or finishing, while the fragment is being
        // removed, or when it has no view.
        if (activity != null && activity?.isFinishing == false && isRemoving == false && view != null) {
            if (t == ContentType.NORMAL) {
                (findView(ResourceIds.Id.vj) as TextView).visibility = View.GONE
                (findView(ResourceIds.Id.nf) as TextView).visibility = View.GONE
                (findView(ResourceIds.Id.d4) as FrameLayout).visibility = View.VISIBLE
            } else {
                (findView(ResourceIds.Id.vj) as TextView).visibility = View.VISIBLE
                (findView(ResourceIds.Id.d4) as FrameLayout).visibility = View.GONE

                when (t) {
                    ContentType.NO_DATA -> {
                        (findView(ResourceIds.Id.vj) as TextView).text =
                                if (desc.isNotEmpty()) desc else getString(R.string.h9)
                        (findView(ResourceIds.Id.vj) as TextView).setCompoundDrawables(
                                null, if (!onTypeDrawableIgnored()) {
                            // Placed as the top compound drawable, above the message.
                            getWarningDrawable(R.drawable.ln)
                        } else createEmptyDrawable(this), null, null)
                        (findView(ResourceIds.Id.nf) as TextView).visibility = View.GONE
                    }

                    ContentType.NETWORK_NONE,
                    ContentType.NETWORK_ERROR -> {
                        (findView(ResourceIds.Id.vj) as TextView).text = if (desc.isNotEmpty()) desc else {
                            // NETWORK_NONE and NETWORK_ERROR behave the same: with desc "" and no
                            // network, the text is h8 and the drawable lm, otherwise h7 and ll.
                            // Only these types show retry.
                            getString(if (!CommonUtils.isNetworkAvailable(context!!)) {
                                R.string.h8
                            } else R.string.h7)
                        }
                        (findView(ResourceIds.Id.vj) as TextView).setCompoundDrawables(
                                null, if (!onTypeDrawableIgnored()) {
                            getWarningDrawable(if (!CommonUtils.isNetworkAvailable(context!!)) R.drawable.lm else {
                                R.drawable.ll
                            })
                        } else createEmptyDrawable(this), null, null)
                        (findView(ResourceIds.Id.nf) as TextView).visibility = View.VISIBLE
                    }

                    ContentType.NO_SEARCHED_RESULT -> {
                        (findView(ResourceIds.Id.vj) as TextView).text =
                                if (desc.isNotEmpty()) desc else getString(R.string.ha)
                        (findView(ResourceIds.Id.vj) as TextView).setCompoundDrawables(
                                null, if (!onTypeDrawableIgnored()) {
                            getWarningDrawable(R.drawable.lp)
                        } else createEmptyDrawable(this), null, null)
                        (findView(ResourceIds.Id.nf) as TextView).visibility = View.GONE
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * clear the cache of the Ui, invoke `findView` method invokes
     * the `findViewById` or the cached value if the cached value
     * is effective
     */
    open fun clearViewCache() {
        // Later findView calls query the current view again.
        viewCache.clear()
    }


    /**
     * Ignored once the activity is gone or finishing.
     */
    fun showToast(@StringRes id: Int) {
        if (activity != null && activity?.isFinishing == false) {
            showToast(getString(id))
        }
    }

    fun showToast(s: String) {
        if (activity != null && activity?.isFinishing == false) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * When true, a transparent square replaces the animated drawable, so the text keeps a top gap
     * of the same size.
     */
    protected open fun onTypeDrawableIgnored() = false

    /**
     * setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
     * size, and start begins the animation.
     */
    private fun getWarningDrawable(@DrawableRes res: Int): Drawable {
        return GifDrawable(resources, res).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            start()
        }
    }

    private fun <T> createEmptyDrawable(fragment: BaseFragment<T>): Drawable {
        // The side is R.dimen.dy converted to pixels; callers pass this same fragment.
        val sideLength = fragment.resources.getDimensionPixelSize(R.dimen.dy)
        return ColorDrawable(Color.TRANSPARENT).apply { setBounds(0, 0, sideLength, sideLength) }
    }

    /**
     * Public refresh entry: failures show a toast as well as the network error state.
     */
    fun update() {
        requestData(true)
    }

    override fun onStart() {
        super.onStart()
        if (onAutoRefresh()) {
            requestData()
        }
    }


    /**
     * find the view with id in [viewCache]
     * @param id the id of the view
     * @return the found view if possible, null otherwise
     */
    open fun findView(@IdRes id: Int): View? {
        // On a miss, the current view is searched. No view or no match returns null without
        // caching, so later calls try again; a hit stays cached until clearViewCache.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }


    companion object {
        private val TAG = BaseFragment::class.java.simpleName
    }
}
