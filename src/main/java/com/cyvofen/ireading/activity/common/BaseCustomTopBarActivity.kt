/*
 * Base activity for pages with a custom top bar, a loading overlay and optional floating, bottom
 * and navigation bars. onCreate reads parameters, sets the shared layout, sizes the status-bar
 * spacer and then asks subclass hooks which optional parts to inflate from ViewStubs.
 * TopBarBuilder collects bit flags and inflates only the matching top-bar pieces. Requests go
 * through DefaultViewModel or a coroutine scope tied to the activity. Their results switch the
 * page between loading, content and error states through setLoading and setContentType. Handler
 * posts, subscriptions and the scope all end in onDestroy.
 */
package com.cyvofen.ireading.activity.common

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Fade
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProviders
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.ActivityUtil
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.LoadingFragment
import com.cyvofen.ireading.fragment.dialog.LoadingDialog
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.OnLoadingListener
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.view.DefaultViewModel
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.subscriptions.CompositeSubscription
import kotlin.coroutines.CoroutineContext
import pl.droidsonroids.gif.GifDrawable

/**
 * 自定义顶栏，统一处理顶栏显示
 */
abstract class BaseCustomTopBarActivity : AppCompatActivity(), OnLoadingListener {

    companion object {

        /**
         * Flags are single bits, so they combine with "or". For example,
         * TYPE_LEFT_RIGHT_TITLE_MINI is 4 or 8 or 2 = 14, and TYPE_LEFT_RIGHT_TXT_TITLE is 4 or 16
         * or 1 = 21.
         */
        const val TYPE_NONE = 0

        /**
         * 标题
         */
        const val TYPE_FLAGS_TITLE = 1

        /**
         * 精简徽标标题
         */
        const val TYPE_FLAGS_TITLE_MINI = 2

        /**
         * 左按钮
         */
        const val TYPE_FLAGS_LEFT_BTN = 4

        /**
         * 右按钮图标
         */
        const val TYPE_FLAGS_RIGHT_BTN_IMG = 8

        /**
         * 右按钮文字
         */
        const val TYPE_FLAGS_RIGHT_BTN_TXT = 16

        /**
         * 右按钮菜单
         */
        const val TYPE_FLAGS_RIGHT_MENU = 32

        /**
         * 仅左按钮
         */
        const val TYPE_LEFT = TYPE_FLAGS_LEFT_BTN

        /**
         * 左按钮+标题
         */
        const val TYPE_LEFT_TITLE = TYPE_FLAGS_LEFT_BTN or TYPE_FLAGS_TITLE

        /**
         * 左按钮+精简徽标标题
         */
        const val TYPE_LEFT_TITLE_MINI = TYPE_FLAGS_LEFT_BTN or TYPE_FLAGS_TITLE_MINI

        /**
         * 左按钮+右按钮图标+精简徽标标题
         */
        const val TYPE_LEFT_RIGHT_TITLE_MINI = TYPE_FLAGS_LEFT_BTN or TYPE_FLAGS_RIGHT_BTN_IMG or TYPE_FLAGS_TITLE_MINI

        /**
         * 左按钮+右按钮文字+精简徽标标题
         */
        const val TYPE_LEFT_RIGHT_TXT_TITLE_MINI = TYPE_FLAGS_LEFT_BTN or TYPE_FLAGS_RIGHT_BTN_TXT or TYPE_FLAGS_TITLE_MINI

        /**
         * 左按钮+右按钮文字+标题
         */
        const val TYPE_LEFT_RIGHT_TXT_TITLE = TYPE_FLAGS_LEFT_BTN or TYPE_FLAGS_RIGHT_BTN_TXT or TYPE_FLAGS_TITLE

        /**
         * Intent内附加参数，表示退出时回到主页指定tab
         */
        const val ARG_RETURN_HOME_TAB = "on_return"

        /**
         * Log tag shared by every log call in this class, including those in TopBarBuilder.
         */
        private val TAG = BaseCustomTopBarActivity::class.java.simpleName

        /**
         * Home is started by its class name, with its tab under its own extra name.
         */
        private const val HOME_ACTIVITY = "com.cyvofen.ireading.activity.HomeActivity"
    }

    /**
     * Assigned in initStatusBar, which runs after initCustomUI, so initCustomUI must not read it.
     */
    protected lateinit var mContentContainer: FrameLayout

    /**
     * Starts as NORMAL, so a first setContentType(NORMAL) changes no views.
     */
    private var mContentType: ContentType = ContentType.NORMAL

    /**
     * Null until setLoading is first called. Checks compare against true, so null behaves as "not
     * shown".
     */
    private var isLoading: Boolean? = null

    /**
     * Same tri-state as isLoading. setLoadingDialog and setLoading read each other's flag to keep
     * the dialog and the loading fragment from showing together.
     */
    private var isLoadingDialog: Boolean? = null

    /**
     * Created on first use and reused for every show and dismiss during the activity's life.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog.newInstance()
    }

    /**
     * Assigned in initUI, after initCustomUI and initStatusBar have run.
     */
    protected lateinit var mTopBarBuilder: TopBarBuilder

    /**
     * 浮动按钮，全局唯一(可无)
     */
    private var mFloatingButton: View? = null
    /**
     * Filled by initFloatingButton only when onPrepareFloatingButton returns a type; otherwise
     * these stay null and the setters do nothing.
     */
    private var mFbTip: TextView? = null
    private var mFbIcon: ImageView? = null

    /**
     * 浮动按钮类型
     */
    private var mFbType: FloatingType? = null

    /**
     * 底层功能按钮，全局唯一(可无)
     */
    private var mBottomButtons: View? = null
    /**
     * Filled by initBottomButtons only when onPrepareBottomButton returns a type.
     */
    private var mBottomIcon: ImageView? = null
    private var mBottomLeft: TextView? = null
    private var mBottomRight: TextView? = null

    /**
     * 底部按钮类型
     */
    private var mBottomType: BottomType? = null

    /**
     * 顶图控制区域
     */
    private lateinit var mTopBar: View

    /**
     * 用于子类配置，表明所需配合的按钮
     */
    @CallSuper
    protected open fun onPrepareTopBarType(builder: TopBarBuilder) {}

    /**
     * 是否使用ViewPump包装Context
     */
    protected open fun onFontEnabled(): Boolean {
        // Called from attachBaseContext, which runs before onCreate and onInitParams, so an
        // override cannot rely on state those set.
        return true
    }

    protected val contentType: ContentType
        get() = mContentType

    /**
     * Reads mTopBar, which is assigned in initStatusBar, so it is only usable after onCreate has
     * reached that step.
     */
    protected val isTopBarVisible: Boolean
        get() = mTopBar.visibility == View.VISIBLE

    protected fun setTopBarVisible(show: Boolean) {
        mTopBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 顶图控制区域，交给子类区分
     */
    @CallSuper
    protected open fun onCreateTopBar(builder: TopBarBuilder) {
        // Builds from the flags gathered in onPrepareTopBarType. Every text and image setter on
        // the builder uses safe calls that do nothing before inflation, so an override must call
        // super before setting titles or icons.
        mTopBarBuilder.buildTopBarType()
    }

    /**
     * 有时顶栏是渐变，需要去除背景
     */
    protected fun setTopBarBackgroundVisible(transparent: Boolean) {
        // The parameter works inverted: true hides Vh and false shows it.
        findViewById<View>(R.id.Vh).visibility = if (transparent) View.GONE else View.VISIBLE
    }

    /**
     * 设置右按钮是否可用
     */
    protected fun setRightButtonEnabled(enabled: Boolean) {
        mTopBarBuilder.setRightButtonEnabled(enabled)
    }

    /**
     * ---------------------
     * 背景设置
     * ---------------------
     */

    /**
     * 用于配置背景
     */
    protected open fun onConfigureBackground(container: FrameLayout, bg: ImageView) {}

    protected fun setBackgroundDrawable(drawable: Drawable?) {
        // X1 is the same ImageView that initUI hands to onConfigureBackground.
        val vg = findViewById<ImageView>(R.id.X1)
        vg.setImageDrawable(drawable)
    }

    /*
     * 状态栏与状态栏图标表现，6.0以上
     */
    protected fun setStatusBarMode(isLight: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions keep their bar
        // unchanged. Setting uses "or" and clearing uses "and" with the inverse, so other system
        // UI flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = if (isLight) {
                //light
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                //dark
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * 根容器
     */
    protected fun getRootContainer(): FrameLayout? {
        return findViewById<FrameLayout>(R.id.Mf)
    }

    /**
     * ================
     * 以下为内容设置
     * ================
     */
    protected fun setContentType(t: ContentType, desc: String = "") {
        // Any type, also a repeated one, hides the loading fragment first.
        setLoading(false)

        // Returning here keeps the current text when the same type comes again. A new desc for an
        // unchanged type is therefore ignored.
        if (mContentType == t) {
            return
        }

        mContentType = t

        // NORMAL shows the content frame T4 and hides both the message P7 and the retry view nf.
        // Every other type does the reverse for T4 and P7.
        if (ContentType.NORMAL == t) {
            findViewById<TextView>(R.id.P7).visibility = View.GONE
            findViewById<TextView>(R.id.nf).visibility = View.GONE
            findViewById<FrameLayout>(R.id.T4).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.P7).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.T4).visibility = View.GONE

            when (t) {
                // With an empty desc, the text depends on connectivity. With no network it shows
                // h8 with drawable lm; with a network it shows h7 with ll. nf is shown so the user
                // can retry.
                ContentType.NETWORK_NONE, ContentType.NETWORK_ERROR -> {
                    var warnText = desc
                    if (warnText.isEmpty()) {
                        if (!CommonUtils.isNetworkAvailable(this)) {
                            warnText = getString(R.string.h8)
                        } else {
                            warnText = getString(R.string.h7)
                        }
                    }

                    findViewById<TextView>(R.id.P7).text = warnText

                    // Connectivity is checked a second time here, separately from the text choice,
                    // so the icon follows the network state even when a desc was given.
                    var warnRsc = R.drawable.ll
                    if (!CommonUtils.isNetworkAvailable(this)) {
                        warnRsc = R.drawable.lm
                    }

                    findViewById<TextView>(R.id.P7).setCompoundDrawables(null,
                            getWarningDrawable(warnRsc), null, null)

                    findViewById<TextView>(R.id.nf).visibility = View.VISIBLE
                }
                // NO_DATA has no retry: nf is hidden, and an empty desc falls back to h9.
                ContentType.NO_DATA -> {
                    var warnText = desc
                    if (warnText.isEmpty()) {
                        warnText = getString(R.string.h9)
                    }
                    findViewById<TextView>(R.id.P7).text = warnText
                    findViewById<TextView>(R.id.P7).setCompoundDrawables(null,
                            getWarningDrawable(R.drawable.ln), null, null)

                    findViewById<TextView>(R.id.nf).visibility = View.GONE
                }
                else -> {
                }
            }

        }

    }

    /**
     * Only a repeated show is skipped. A hide always runs a transaction, even when nothing is
     * shown.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading && this.isLoading == isLoading) {
            // already shown
            Log.d(TAG, "setLoading: already shown")
            return
        }

        val loadingFragment = loadingFragment

        Log.d(TAG, "setLoading: $isLoading, cur = ${this.isLoading}, hidden = ${loadingFragment?.isHidden}")

        // The flag is set before the transaction commits. commit() runs later on the main thread,
        // so the fragment appears after this method returns.
        this.isLoading = isLoading

        val ft = supportFragmentManager.beginTransaction()
        if (isLoading) {
            // 和Dialog不能共存
            if (isLoadingDialog == true) {
                setLoadingDialog(false)
            }

            // The fragment is added once under the tag "custom_loading" in hj, with fade durations
            // from the q and r integer resources. Later calls only show or hide that same
            // instance, so its transitions are kept.
            if (loadingFragment == null) {
                val fragment = LoadingFragment()

                val fade = Fade()
                fade.duration = resources.getInteger(R.integer.q).toLong()
                fragment.enterTransition = fade

                val out = Fade()
                out.duration = resources.getInteger(R.integer.r).toLong()
                fragment.exitTransition = out

                ft.add(R.id.hj, fragment, "custom_loading")
            } else {
                ft.show(loadingFragment)
            }
        } else {
            // With no fragment yet, hiding commits an empty transaction.
            loadingFragment?.let { ft.hide(it) }
        }

        ft.commit()
    }

    /**
     * A view model's request stages: the loading view while it runs, hidden when it ends either way.
     */
    override fun setState(state: LoadingState) {
        setLoading(state == LoadingState.LOADING)
    }

    /**
     * 带文字提示的loading对话框
     */
    fun setLoadingDialog(isShow: Boolean) {
        // The flag is updated before the isAdded check. A show while the dialog is still attached
        // records true but does not call show again.
        if (isShow && isLoadingDialog == isShow) {
            // already shown
            Log.d(TAG, "setLoadingDialog: already shown")
            return
        }

        isLoadingDialog = isShow

        Log.d(TAG, "setLoadingDialog: $isShow, added = ${mLoadingDialog.isAdded}")

        if (isShow && !mLoadingDialog.isAdded) {
            // 和自定义不能共存
            if (isLoading == true) {
                // setLoading(false) here does not touch isLoadingDialog, which was already set to
                // true, so the two calls do not loop.
                setLoading(false)
            }

            mLoadingDialog.show(supportFragmentManager, "loading")
        } else if (!isShow) {
            mLoadingDialog.dismiss()
        }
    }

    fun setLoadingDialogMessage(message: String) {
        mLoadingDialog.setMessage(message)
    }

    /**
     * Looks the fragment up by tag rather than keeping a field, so an instance already held by the
     * fragment manager is found and reused. Any other fragment type under that tag counts as
     * absent.
     */
    private val loadingFragment: LoadingFragment?
        get() {
            val loading = supportFragmentManager.findFragmentByTag("custom_loading")

            return if (loading is LoadingFragment) {
                loading
            } else null

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView and before any hook, so fields it sets are visible to
        // onPrepareTopBarType and the other configuration hooks.
        onInitParams()

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only when the light-status-bar flag is already set on the decor view is the
            // MIUI-specific light mode applied as well.
            if ((window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                if (ActivityUtil.MIUIStatusBar.isMIUIV6OrAbove()) {
                    ActivityUtil.MIUIStatusBar.setMIUIV6StatusBarLight(this, true)
                }
            }
        }

        setContentView(R.layout.a4)

        // initCustomUI runs before initStatusBar and initUI. At that point mTopBar,
        // mContentContainer and mTopBarBuilder are not yet assigned.
        initCustomUI()

        initStatusBar()

        initUI()

        // Shown last, after the layout and hooks exist, because setLoading adds its fragment into
        // hj from the layout a4.
        if (defaultLoadingStated()) {
            setLoading(true)
        }
    }

    /**
     * 清空订阅
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        // Subscriptions, coroutines and pending handler posts are all stopped here. After destroy,
        // no request callback launched through scope or post starts.
        mSubscriptions.unsubscribe()

        // Cancelling the context cancels parentJob, which is the parent of every coroutine started
        // from scope.
        coroutineContext.cancel()

        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 续写onCreate方法
     */
    protected open fun initCustomUI() {

    }

    /**
     * Only unsubscribed in onDestroy; once unsubscribed, a CompositeSubscription unsubscribes
     * anything added to it later.
     */
    private val mSubscriptions = CompositeSubscription()

    /**
     * 仅在若干页面显示底栏，不扩展页面
     */
    protected open fun enableBottomButton(): Boolean {
        return false
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initUI() {
        // V1 is both the container passed to onConfigureBackground and the name "bottom" used
        // here; it is not the bottom button area.
        val bottom: FrameLayout = findViewById<FrameLayout>(R.id.V1)
        val bg = findViewById<ImageView>(R.id.X1)
        onConfigureBackground(bottom, bg)

        val top: RelativeLayout = findViewById<RelativeLayout>(R.id.Oj)
        // 判断类型
        mTopBarBuilder = TopBarBuilder(top)
        onPrepareTopBarType(mTopBarBuilder)
        // Set only after the subclass has added its flags.
        mTypePrepared = true

        onCreateTopBar(mTopBarBuilder)

        // Inflation happens only when the hook returns a type. Both the tip and the icon are
        // inflated, and only the one matching the type becomes visible.
        mFbType = onPrepareFloatingButton()?.also {
            initFloatingButton()
            when (it) {
                FloatingType.ICON -> {
                    mFbIcon?.visibility = View.VISIBLE
                }
                FloatingType.TXT -> {
                    mFbTip?.visibility = View.VISIBLE
                }
                else -> {

                }
            }
        }

        // bottom buttons
        mBottomType = onPrepareBottomButton()?.also {
            // For LEFT_RIGHT both texts show, for ICON_RIGHT the icon and the right text show, and
            // for RIGHT only the right text shows. Any other value leaves all three at their
            // layout visibility.
            initBottomButtons()
            when (it) {
                BottomType.LEFT_RIGHT -> {
                    mBottomLeft?.visibility = View.VISIBLE
                    mBottomRight?.visibility = View.VISIBLE
                }
                BottomType.ICON_RIGHT -> {
                    mBottomIcon?.visibility = View.VISIBLE
                    mBottomRight?.visibility = View.VISIBLE
                }
                BottomType.RIGHT -> {
                    mBottomRight?.visibility = View.VISIBLE
                }
                else -> {

                }
            }

            val height = resources.getDimensionPixelSize(R.dimen.ei)
            // The content is padded by the bar height ei so the bar does not cover it.
            addExtraContentPadding(bottom = height)
        }

        // This is separate from onPrepareBottomButton. If both are used, the padding adds up to ei
        // plus cl pixels.
        if (enableBottomButton()) {
            val stub = findViewById<ViewStub>(R.id.ai)
            val bottomNavigation = stub.inflate() as AHBottomNavigation?
            if (bottomNavigation != null) {
                onConfigureNavigation(bottomNavigation)

                val height = resources.getDimensionPixelSize(R.dimen.cl)
                addExtraContentPadding(bottom = height)
            }
        }

        // nf clicks retry the page through onBaseRefresh.
        findViewById<TextView>(R.id.nf).setOnClickListener { onBaseRefresh() }

        // 自定义浮动按钮显隐动画
        if (onCustomFloatingButtonAnimation()) {
            // Alpha keyframes 1,0,0 make a disappearing child fade out during the first half of
            // the transition. Keyframes 0,0,1 make an appearing child stay invisible for the first
            // half and then fade in. The null target is replaced by LayoutTransition with each
            // changing child.
            val floatingButton = findViewById<LinearLayout>(R.id.m8)
            with(LayoutTransition()) {
                setAnimator(
                        LayoutTransition.DISAPPEARING,
                        ObjectAnimator.ofFloat(null, "alpha", 1f, 0f, 0f)
                )
                setAnimator(
                        LayoutTransition.APPEARING,
                        ObjectAnimator.ofFloat(null, "alpha", 0f, 0f, 1f)
                )

                enableTransitionType(LayoutTransition.DISAPPEARING)
                enableTransitionType(LayoutTransition.APPEARING)
                floatingButton.layoutTransition = this
            }
        }
    }

    protected open fun onLeftButtonClick() {
    }

    /**
     * Reads the intent and arguments; runs before the page is built, so the configuration hooks
     * can use what it sets.
     */
    protected open fun onInitParams() {}

    /**
     * Retry from the error state.
     */
    protected open fun onBaseRefresh() {}

    /**
     * Whether the page opens in the loading state.
     */
    protected open fun defaultLoadingStated(): Boolean = false

    protected val topBarBuilder: TopBarBuilder
        get() = mTopBarBuilder

    protected fun showContentState(t: ContentType) = setContentType(t)

    protected fun setContentState(t: ContentType) = setContentType(t)

    protected fun setPageBackground(drawable: Drawable?) = setBackgroundDrawable(drawable)

    internal var _defaultModel: DefaultViewModel? = null

    private val defaultModel: DefaultViewModel
        get() = _defaultModel ?: ViewModelProviders.of(this).get(DefaultViewModel::class.java).also {
            _defaultModel = it
        }

    /**
     * Runs a request and hands its data (null on failure) to applying on the main thread, while
     * the page lives. A failure shows a toast unless silent; showLoading shows the loading dialog
     * meanwhile.
     */
    protected fun <T> launchRequest(requesting: suspend () -> Result<T>, applying: (T?) -> Unit = {},
                                    showLoading: Boolean = false, silent: Boolean = false) {
        // The dialog is shown before the request starts and hidden in the callback before the
        // isFinishing check, so it is also dismissed on a finishing page.
        if (showLoading) {
            setLoadingDialog(true)
        }
        defaultModel.postDeferred(requesting) { value: T? ->
            if (showLoading) {
                setLoadingDialog(false)
            }
            // On a finishing page, applying is skipped, so subclasses never update views of a page
            // that is closing.
            if (!isFinishing) {
                applying(value)
                // A null value counts as failure. For example, with silent false and a null
                // result, applying(null) runs first and then toast h6 appears.
                if (value == null && !silent) {
                    Toast.makeText(this, R.string.h6, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Loads the page: the loading state, then the content, or the error state whose retry calls
     * onBaseRefresh.
     */
    protected fun <T> requestData(request: suspend () -> Result<T>, apply: (T?) -> Unit) {
        // The loading fragment covers the page until the callback arrives.
        setLoading(true)
        defaultModel.postDeferred(request) { value: T? ->
            if (!isFinishing) {
                // A null value gives NETWORK_ERROR, which shows nf; tapping nf calls
                // onBaseRefresh. apply still receives null, so it must handle failure.
                setContentType(if (value != null) ContentType.NORMAL else ContentType.NETWORK_ERROR)
                setLoading(false)
                apply(value)
            }
        }
    }

    /**
     * Loads the page from two requests; either failing gives the error state.
     */
    protected fun <A, B> requestBoth(first: suspend () -> Result<A>, second: suspend () -> Result<B>,
                                     apply: (A?, B?) -> Unit) {
        setLoading(true)
        defaultModel.postDeferred(first, second, { a: A?, b: B? ->
            if (!isFinishing) {
                // Both results must be non-null for NORMAL. For example, a = data and b = null
                // gives the error state, yet apply still receives a.
                setContentType(if (a != null && b != null) ContentType.NORMAL else ContentType.NETWORK_ERROR)
                setLoading(false)
                apply(a, b)
            }
        })
    }

    /**
     * fetchPair, fetchAndShow and requestWithCallback only forward to requestBoth and
     * launchRequest. fetchAndShow and requestWithCallback never pass silent, so failures there
     * always toast.
     */
    protected fun <A, B> fetchPair(first: suspend () -> Result<A>, second: suspend () -> Result<B>,
                                   apply: (A?, B?) -> Unit) = requestBoth(first, second, apply)

    protected fun <T> fetchAndShow(requesting: suspend () -> Result<T>, applying: (T?) -> Unit,
                                   showLoading: Boolean = false) = launchRequest(requesting, applying, showLoading)

    protected fun <T> requestWithCallback(requesting: suspend () -> Result<T>, applying: (T?) -> Unit,
                                          showLoading: Boolean = false) = launchRequest(requesting, applying, showLoading)

    /**
     * A request under the loading dialog; unless runOnStart, it starts once the current message of
     * the main thread is done.
     */
    protected fun <T> launchRequestWithDialog(requesting: suspend () -> Result<T>, applying: (T?) -> Unit,
                                              runOnStart: Boolean = false) {
        if (runOnStart) {
            launchRequest(requesting, applying, showLoading = true)
        } else {
            // Posting with delay 0 on mHandler defers the start past the current main-thread
            // message, for example to after onCreate returns. onDestroy removes the post if it has
            // not run yet.
            post({ launchRequest(requesting, applying, showLoading = true) }, 0)
        }
    }

    /**
     * Runs a request nobody waits on (a report, a prefetch) in the page's scope, cancelled on
     * destroy; a failure is only logged.
     */
    protected fun launchRequest(block: suspend () -> Any?) {
        // The coroutine starts on Main through scope and moves only block to the IO dispatcher.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    block()
                }
            } catch (e: Exception) {
                Log.e(TAG, "launchRequest: $e")
            }
        }
    }

    /**
     * Runs block in the page's scope, cancelled on destroy; unless runRightAway, it starts once the
     * current message of the main thread is done.
     */
    protected fun launchWithLifecycle(block: suspend () -> Unit, runRightAway: Boolean = false) {
        if (runRightAway) {
            // Runs on the Main dispatcher. Unlike the one-argument launchRequest, exceptions from
            // block are not caught here.
            scope.launch { block() }
        } else {
            post({ scope.launch { block() } }, 0)
        }
    }

    /**
     * Work a page does in its scope when it is created.
     */
    protected open suspend fun loadOnCreate() {}

    /**
     * Sends a tracking report; with isAutoPv it is sent each time the page comes to the front,
     * otherwise once.
     */
    protected fun launchTracking(block: suspend () -> Any?, isAutoPv: Boolean = false) {
        if (isAutoPv) {
            // Every call with isAutoPv adds another observer, so two such calls send two reports
            // per resume. A Lifecycle observer added while the page is already resumed is brought
            // up to the current state, so it reports once right away.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    launchRequest(block)
                }
            })
        } else {
            launchRequest(block)
        }
    }

    private fun initStatusBar() {
        // The layout-fullscreen and layout-stable flags let the layout draw under the status bar,
        // which is why Vh is given a matching height below.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        mTopBar = findViewById<View>(R.id.Oj)
        mContentContainer = findViewById<FrameLayout>(R.id.T4)
        var statusBar: View
        statusBar = findViewById<View>(R.id.Vh)
        // The layout params object is changed in place without calling requestLayout. This runs
        // before the first layout pass, which then picks up the height.
        var statusBarLp: ViewGroup.LayoutParams = statusBar.layoutParams
        val statusBarHeight = statusBarHeight
        // The height is the system status-bar height, or p1 when no system dimension exists, plus
        // ek. statusBarHeight holds a resource id, not pixels; getDimensionPixelSize turns it into
        // pixels.
        statusBarLp.height = (resources.getDimensionPixelSize(if (statusBarHeight > 0)
            statusBarHeight
        else
            R.dimen.p1)
                + resources.getDimensionPixelSize(R.dimen.ek))
    }

    private val statusBarHeight: Int
        get() = resources.getIdentifier("status_bar_height", "dimen", "android")

    private fun getWarningDrawable(@DrawableRes rsc: Int): Drawable {
        // setCompoundDrawables only draws a drawable with bounds, so bounds are set to the
        // intrinsic size. start() runs the GIF animation.
        val res = GifDrawable(resources, rsc)
        res.setBounds(0, 0, res.intrinsicWidth, res.intrinsicHeight)
        res.start()
        return res
    }

    protected open fun onRightButtonClick(view: View) {

    }

    protected open fun onLeftButtonClick(view: View) {
        // Runs before finish so that a Home page can be started from this page's context.
        navigateIfPossible()
        finish()
    }

    /**
     * 如果携带了主页tab的参数，在退出时回到主页
     */
    private fun navigateIfPossible() {
        // The cases: a tab with a page under this one starts Home with that tab in "arg_tab". A
        // tab while this is the task root does nothing. No tab while this is the task root starts
        // Home without a tab, so leaving does not empty the task. No tab with a page under this
        // one does nothing.
        val tag = intent.getIntExtra(ARG_RETURN_HOME_TAB, -1)
        Log.d(TAG, "navigateIfPossible: $tag, $isTaskRoot")
        if (tag != -1) {
            if (!isTaskRoot) {
                startActivity(Intent().setClassName(this, HOME_ACTIVITY).putExtra("arg_tab", tag))
            }
        } else if (isTaskRoot) {
            startActivity(Intent().setClassName(this, HOME_ACTIVITY))
        }
    }

    private fun getAlphaColor(alpha: Float, color: Int): Int {
        val alphaValue = (255 * alpha).toInt()
        return alphaValue shl 24 or color
    }

    /**
     * 为内容区域增加额外内边距
     */
    private fun addExtraContentPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        // The extra padding is added to the current padding, not set. Repeated calls add up, and
        // both T4 and S4 get the same amounts.
        mContentContainer.setPadding(
                mContentContainer.paddingLeft + left,
                mContentContainer.paddingTop + top,
                mContentContainer.paddingRight + right,
                mContentContainer.paddingBottom + bottom)
        val actionBar = findViewById<RelativeLayout>(R.id.S4)
        actionBar.setPadding(
                actionBar.paddingLeft + left,
                actionBar.paddingTop + top,
                actionBar.paddingRight + right,
                actionBar.paddingBottom + bottom)
    }

    /**
     * ========================
     * 以下为子布局控制，内部使用
     * ========================
     */
    private var mTypePrepared = false

    /**
     * Owns the top-bar stubs inside the area passed in. Flags are added first, then
     * buildTopBarType inflates the chosen pieces. Setters return the builder for chaining and use
     * safe calls, so setters for pieces that were not inflated do nothing.
     */
    inner class TopBarBuilder(private val mTopBarArea: RelativeLayout) : View.OnClickListener {

        /**
         * Bit set of the TYPE_FLAGS_ values. For example, adding TYPE_LEFT and then
         * TYPE_FLAGS_TITLE gives 5.
         */
        private var mTopBarType = 0

        private val mStubTitle: ViewStub
        private val mStubTitleMini: ViewStub
        private val mStubLeftButton: ViewStub
        private val mStubRightButton: ViewStub

        private var mTitle: TextView? = null
        private var mTitleMini: TextView? = null
        private var mLeftButton: ImageView? = null
        private var mRightButton: View? = null
        internal var mRightButtonImg: ImageView? = null
        private var mRightButtonTxt: TextView? = null

        /**
         * Created on first access, anchored to the right image view. Accessed through popupMenu,
         * which returns null while that view is absent.
         */
        private val mPopupMenu: PopupMenu by lazy {
            PopupMenu(this@BaseCustomTopBarActivity, mRightButtonImg)
        }

        init {
            // The stubs are looked up once. After inflate a ViewStub leaves the hierarchy, so
            // these fields keep the only reference.
            mStubTitle = mTopBarArea.findViewById<View>(R.id.fi) as ViewStub
            mStubTitleMini = mTopBarArea.findViewById<View>(R.id.gi) as ViewStub
            mStubLeftButton = mTopBarArea.findViewById<View>(R.id.di) as ViewStub
            mStubRightButton = mTopBarArea.findViewById<View>(R.id.ei) as ViewStub
        }

        /**
         * 递加
         */
        fun addTopBarTypeFlags(type: Int) {
            Log.d(TAG, "addTopBarTypeFlags: type = $type")
            // Flags only accumulate; no method clears them.
            mTopBarType = mTopBarType or type

            // The area is hidden only while no flag is set. If no flag is ever added, the area
            // keeps its layout visibility.
            mTopBarArea.visibility = if (mTopBarType == 0) View.GONE else View.VISIBLE
        }

        /**
         * 需要主动执行创建
         *
         * 如果一旦调用，则类型一定确定
         */
        fun buildTopBarType() {

            // Each check masks one bit. For example, with type 14 the mini title, left button and
            // right image are built, and the plain title is not.
            val showTitle = mTopBarType and TYPE_FLAGS_TITLE != 0
            val showTitleMini = mTopBarType and TYPE_FLAGS_TITLE_MINI != 0
            val showLeft = mTopBarType and TYPE_FLAGS_LEFT_BTN != 0
            val showRightImg = mTopBarType and TYPE_FLAGS_RIGHT_BTN_IMG != 0
            val showRightTxt = mTopBarType and TYPE_FLAGS_RIGHT_BTN_TXT != 0
            val showRightMenu = mTopBarType and TYPE_FLAGS_RIGHT_MENU != 0

            // Only the title pieces are guarded against a second inflation. The left and right
            // stubs are inflated on every call that has their flags.
            if (showTitle && mTitle == null) {
                mTitle = mStubTitle.inflate() as TextView
            }

            if (showTitleMini && mTitleMini == null) {
                mTitleMini = mStubTitleMini.inflate() as TextView
            }

            if (showLeft) {
                mLeftButton = mStubLeftButton.inflate() as ImageView
                // Clicks go to the one-argument onLeftButtonClick. By default it may start Home
                // and then finishes the page.
                mLeftButton!!.setOnClickListener {
                    onLeftButtonClick(it)
                }
            }

            if (showRightImg or showRightTxt or showRightMenu) {
                mRightButton = mStubRightButton.inflate()

                if (mRightButton != null) {
                    // One right-button view holds both an image Xj and a text Yj. The whole view
                    // takes the click, and the flags decide which child shows.
                    mRightButtonImg = mRightButton!!.findViewById<View>(R.id.Xj) as ImageView?
                    mRightButtonTxt = mRightButton!!.findViewById<View>(R.id.Yj) as TextView?
                    mRightButton!!.setOnClickListener {
                        onRightButtonClick(it)
                    }
                }

                //一般相互互斥，但是也没控制
                if (showRightImg || showRightMenu) {
                    // IMG and MENU both show the image, and TXT shows the text. Nothing stops both
                    // from being visible at once.
                    mRightButtonImg!!.visibility = View.VISIBLE
                }

                if (showRightTxt) {
                    mRightButtonTxt!!.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 通过图标设置，再进行tint
         */
        fun setLeftButtonImgTint(color: Int) {
            if (mLeftButton != null) {
                // The tint replaces any earlier tint list with a single color for all states.
                mLeftButton!!.imageTintList = ColorStateList.valueOf(color)
            }
        }

        /**
         * 通过图标设置
         */
        fun setLeftButtonImg(@DrawableRes res: Int): TopBarBuilder {
            if (mLeftButton != null) {
                // The drawable is loaded only when the left button was inflated.
                val drawable = resources.getDrawable(res, null)
                setLeftButtonImg(drawable)
            }

            return this
        }

        fun setLeftButtonImg(res: Drawable): TopBarBuilder {
            mLeftButton?.setImageDrawable(res)

            return this
        }

        fun setRightButtonEnabled(enabled: Boolean) {
            // All three views are toggled so both the click target and the child image or text
            // take their disabled look.
            mRightButton?.isEnabled = enabled
            mRightButtonImg?.isEnabled = enabled
            mRightButtonTxt?.isEnabled = enabled
        }

        fun setRightButtonImg(@DrawableRes res: Int): TopBarBuilder {
            val drawable = resources.getDrawable(res, null)
            return setRightButtonImg(drawable)
        }

        fun setRightButtonImg(res: Drawable): TopBarBuilder {
            mRightButtonImg?.setImageDrawable(res)

            return this
        }

        val popupMenu: PopupMenu?
            get() = if (mRightButtonImg != null) {
                mPopupMenu
            } else null

        fun setRightButtonTxt(@StringRes res: Int): TopBarBuilder {
            val hint = resources.getString(res)

            return setRightButtonTxt(hint)
        }

        fun setRightButtonTxt(res: CharSequence): TopBarBuilder {
            mRightButtonTxt?.text = res

            return this
        }

        fun setRightButtonTxtColor(@ColorRes res: Int): TopBarBuilder {
            mRightButtonTxt?.setTextColor(resources.getColor(res))
            return this
        }

        fun setRightButtonTxtDrawableLeft(@DrawableRes res: Int): TopBarBuilder {
            val drawable = resources.getDrawable(res)
            // Bounds are set for the same reason as in getWarningDrawable. This requires
            // TYPE_FLAGS_RIGHT_BTN_TXT or another right-button flag to have been built, because
            // mRightButtonTxt is dereferenced with !!.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mRightButtonTxt!!.setCompoundDrawables(drawable, null, null, null)

            return this
        }

        fun setTitle(@StringRes res: Int): TopBarBuilder {
            val title = resources.getString(res)
            return setTitle(title)
        }

        fun setTitle(res: CharSequence): TopBarBuilder {
            mTitle?.text = res

            return this
        }

        fun setTitleMini(@StringRes res: Int): TopBarBuilder {
            val title = resources.getString(res)
            return setTitleMini(title)
        }

        fun setTitleMini(res: CharSequence): TopBarBuilder {
            mTitleMini?.text = res

            return this
        }

        fun setTitleMiniAlpha(alpha: Float) {
            mTitleMini?.alpha = alpha
        }

        fun setTitleMiniColor(@ColorInt color: Int) {
            mTitleMini?.setTextColor(color)
        }

        override fun onClick(v: View) {

        }
    }

    /**
     * Created while the activity is constructed, so it uses the looper of the constructing thread.
     * Every post from this class goes through it, so onDestroy can drop them all at once.
     */
    private val mHandler = Handler()

    protected fun post(r: Runnable, delayMillis: Long) {
        mHandler.postDelayed(r, delayMillis)
    }

    protected fun post(r: ()->Unit, delayMillis: Long) {
        mHandler.postDelayed(r, delayMillis)
    }

    private val requestedStates = SparseBooleanArray()

    protected open fun onPrepareFloatingButton(): FloatingType? = null

    protected open fun onConfigureFloatingButton(button: View, tip: TextView, icon: ImageView) {
        // nothing
    }

    protected open fun onFloatingButtonClick(view: View) {}

    protected val isFloatingButtonVisible: Boolean
        get() = mFloatingButton?.visibility?.let {
            it == View.VISIBLE
        } ?: true

    /**
     * 是否允许floating button消失动画，默认允许
     */
    protected open fun onCustomFloatingButtonAnimation(): Boolean {
        return true
    }

    /**
     * ========================
     * 以下为子布局控制，内部使用
     * ========================
     */
    private fun initFloatingButton() {
        val stub = findViewById<ViewStub>(R.id.ci)
        // If inflate returns null, the method returns before any child lookup.
        mFloatingButton = stub.inflate() ?: return
        mFbTip = mFloatingButton!!.findViewById<View>(R.id.vj) as TextView
        mFbIcon = mFloatingButton!!.findViewById<View>(R.id.g9) as ImageView

        // The hook gets both children whatever the type; initUI then makes only one of them
        // visible.
        onConfigureFloatingButton(mFloatingButton!!, mFbTip!!, mFbIcon!!)

        mFloatingButton!!.setOnClickListener { onFloatingButtonClick(it) }
    }

    /**
     * 内部统一设置2: 底部按钮
     * 如果类型为ICON_RIGHT, 提供中间图标和右侧文字(类型BottomType.ICON_RIGHT)
     * 如果类型为LEFT_RIGHT, 同时提供左右文字(类型BottomType.LEFT_RIGHT)
     * 如果类型为RIGHT, 右侧按钮, 不需要提示语(类型BottomType.RIGHT)
     */
    protected open fun onPrepareBottomButton(): BottomType? = null

    protected open fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {

    }

    protected open fun onBottomIconClick(icon: ImageView) {}
    protected open fun onBottomLeftClick(left: TextView) {}
    protected open fun onBottomRightClick(right: TextView) {}

    /**
     * 初始化底部按钮
     */
    private fun initBottomButtons() {
        val stub = findViewById<ViewStub>(R.id.Zh)

        // Same early return as initFloatingButton.
        mBottomButtons = stub.inflate() ?: return

        mBottomIcon = mBottomButtons!!.findViewById<View>(R.id.M2) as ImageView
        mBottomLeft = mBottomButtons!!.findViewById<View>(R.id.O2) as TextView
        mBottomRight = mBottomButtons!!.findViewById<View>(R.id.Q2) as TextView

        // The hook and the click listeners look up M2, O2 and Q2 again. These are the same views
        // just stored in the fields.
        onConfigurationBottomButtons(
                mBottomButtons!!.findViewById<View>(R.id.M2) as ImageView,
                mBottomButtons!!.findViewById<View>(R.id.O2) as TextView,
                mBottomButtons!!.findViewById<View>(R.id.Q2) as TextView)

        mBottomButtons!!.findViewById<View>(R.id.Q2).setOnClickListener { onBottomRightClick(it as TextView) }

        mBottomButtons!!.findViewById<View>(R.id.M2).setOnClickListener { onBottomIconClick(it as ImageView) }

        mBottomButtons!!.findViewById<View>(R.id.O2).setOnClickListener { onBottomLeftClick(it as TextView) }
    }

    protected fun setFloatingButtonVisible(visible: Boolean) {
        // Does nothing when no floating button was inflated. With LayoutTransition set on m8 in
        // initUI, the change fades.
        mFloatingButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置底部按钮背景是否具有阴影
     */
    protected fun enableBottomBarBackgroundShadow(shadow: Boolean) {
        // Does nothing without bottom buttons. Inside run, background is the container's, and
        // getDrawable is the activity's resource lookup.
        mBottomButtons?.run {
            // Without a shadow, the container loses its background and the icon gets n2 on API 27
            // and above, or n1 below. With a shadow, the container gets lj and the icon background
            // is cleared.
            if (!shadow) {
                background = null
                mBottomIcon?.background = getDrawable(
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1)
                        R.drawable.n2
                    else
                        R.drawable.n1
                )
            } else {
                background = getDrawable(R.drawable.lj)
                mBottomIcon?.background = null
            }
        }
    }

    /**
     * 底层导航栏配置
     */
    protected open fun onConfigureNavigation(navigation: AHBottomNavigation) {}

    private val parentJob = Job()
    /**
     * Main is the default dispatcher, so coroutines from scope start on the main thread unless
     * they switch context.
     */
    private val coroutineContext: CoroutineContext = parentJob + Dispatchers.Main
    private val scope: CoroutineScope = CoroutineScope(coroutineContext)

    /**
     * --------------------
     * 测试用
     * --------------------
     * for debug用
     */
    private var mTestReceiver: TestReceiver? = null

    override protected fun attachBaseContext(newBase: Context) {
        // Wraps the base context with ViewPump only when onFontEnabled allows it. This happens
        // before onCreate, so views inflated later use the wrapped context.
        super.attachBaseContext(if (onFontEnabled()) ViewPumpContextWrapper.wrap(newBase) else newBase)
    }

    private inner class TestReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // A flag above 0 shows the loading fragment. Any other value except the
                // missing-extra default -1, for example 0, hides it.
                val flag = intent.getIntExtra("flag", -1)
                if (flag != -1) {
                    setLoading(flag > 0)
                }
            }

            if (intent != null) {
                // Read independently of "flag", so one intent can switch both the fragment and the
                // dialog.
                val flag = intent.getIntExtra("flag_dialog", -1)
                if (flag != -1) {
                    setLoadingDialog(flag > 0)
                }
            }
        }
    }
}
