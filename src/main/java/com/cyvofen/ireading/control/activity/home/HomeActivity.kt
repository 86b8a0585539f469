/*
 * Runs the logged-in home screen: a swipeable pager whose pages come from HomeAdapter, kept in
 * step with a bottom navigation bar, a title, and a settings icon that only one tab shows.
 * Lifecycle callbacks drive the data. onStart restores the user, and that result starts a
 * current-plan fetch. An accepted plan goes to HomeAdapter and the tab badges; any other plan
 * sends the user to the guide screen and closes this one. onResumeFragments fetches the feedback
 * unread count, which reaches the adapter and badges the same way. Each request keeps its own
 * Subscription field, which blocks overlapping calls and is cancelled in onDestroy, and the
 * activity answers its pages through IHomePull.
 */
package com.cyvofen.ireading.control.activity.home

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.cyvofen.client.base.log.AppLogger
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.client.business.uniuser.UserStore
import com.cyvofen.client.business.util.TextUtilsExt
import com.cyvofen.client.business.widget.BczLoadingDialog
import com.cyvofen.client.business.widget.CustomDialog
import com.cyvofen.ireading.AppResources
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.AppLifecycle
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.LaunchActivity
import com.cyvofen.ireading.control.activity.PermissionHelper
import com.cyvofen.ireading.control.activity.auth.AuthActivity
import com.cyvofen.ireading.control.activity.guide.GuideSelectActivity
import com.cyvofen.ireading.control.activity.setting.MainSettingFragment
import com.cyvofen.ireading.control.activity.setting.SettingActivity
import com.cyvofen.ireading.control.auth.AuthHelper
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareDelegate
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.auth.view.SharePickerSheetView
import com.cyvofen.ireading.control.stats.StatManager
import com.cyvofen.ireading.control.webview.ui.FeedbackLauncher
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.push.PushInit
import com.cyvofen.ireading.view.MarketDialog
import com.flipboard.bottomsheet.BottomSheetLayout
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription
import java.lang.ref.WeakReference

/**
 * Listens for clicks only on the settings icon, and receives the two choices of the praise dialog
 * through PraiseSelectDialogFragment's listener.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, IHomePull, PraiseSelectDialogFragment.OnPraiseSelectInteractionListener {

    private var stateSaved = false
    /**
     * Holds the last accepted plan. refreshCurrentPlan sets it only when readLevel > 0 and
     * notifyConfigured is true, and it stays null until then, which keeps the tab 2 badge cleared.
     */
    private var currentPlan: CurrentPlan? = null
    /**
     * Holds the last result of fetchUnreadCount. While it is null, updateUnreadTabs counts it as
     * 0.
     */
    private var checkUnreadTimes: CheckUnreadTimes? = null
    /**
     * Once this is set, tryPopPraiseSelect never shows the dialog again for this activity
     * instance, even after the dialog closes.
     */
    private var praiseSelectFragment: PraiseSelectDialogFragment? = null
    /**
     * Badge shown on tabs 2 and 3 when they have news; setting an empty string on a tab clears its
     * badge.
     */
    private val defaultNotification = AHNotification.a_2().a("1").a(true).a()
    /**
     * Built on the first share and then reused, so later shares only swap its params. It also
     * receives activity results so that share flows returning through onActivityResult can finish.
     */
    private var sharePickerSheetView: SharePickerSheetView? = null
    /**
     * The !! uses in logout's subscriber rely on initViews having set this, which is true whenever
     * a logged-in screen offers logout.
     */
    private var loadingDialog: BczLoadingDialog? = null

    /**
     * There is one field per request type. A subscription that is still live makes the matching
     * method return early, so a repeated trigger never starts a second copy of the same request.
     */
    private var refreshUserSubscription: Subscription? = null
    private var refreshCurPlanSubscription: Subscription? = null
    private var checkUnreadSubscription: Subscription? = null
    private var logoutSubscription: Subscription? = null
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val commonCache = UserSession.getInstance()
        // A logged-out start finishes before any view, push or lifecycle setup. onPause and the
        // other callbacks repeat the login check, and onDestroy checks loadingDialog, so they skip
        // work that was never set up.
        if (!commonCache.isLoggedIn) {
            finish()
            LaunchActivity.start(this)
            return
        }
        // setContentView must run before initViews, because initViews looks up every view by id.
        setContentView(R.layout.a6)
        initViews()
        loadContent()

        // The grant comes back through onRequestPermissionsResult, where a granted request code 0
        // refreshes the user.
        PermissionHelper.requestStoragePermission(this)
        PushInit.init(this)
        // AppLifecycle.start is balanced by stop in onDestroy, and both happen only after a
        // logged-in start.
        AppLifecycle.start(this)
    }

    /**
     * This runs each time the screen becomes visible. Without a user it hands off to the login
     * screen; otherwise it re-restores the user, and the in-flight guard in refreshUser absorbs
     * quick repeats.
     */
    override fun onStart() {
        super.onStart()
        val commonCache = UserSession.getInstance()
        if (commonCache.user == null) {
            AuthActivity.start(this)
            finish()
        } else {
            refreshUser()
        }
    }

    /**
     * This runs after the fragments resume. When the user is logged in, it re-fetches unread
     * feedback, redraws the badges from cached state, starts the stats upload for the current
     * user, and applies the keep-screen-on preference.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        val commonCache = UserSession.getInstance()
        if (commonCache.isLoggedIn) {
            stateSaved = false

            checkUnreadFeedback()
            updateUnreadTabs()
            StatManager.startUpload(this, UserSession.getInstance().user)
            com.m.a.c_2.b(this)
            // The default true keeps the screen on unless the preference has been stored as false.
            keepScreenOn(PrefStore.getBoolean(this, "pref_keep_screen_on", true))
        }
    }

    override fun onPause() {
        super.onPause()
        val commonCache = UserSession.getInstance()
        if (commonCache.isLoggedIn) {
            com.m.a.c_2.a(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    /**
     * Results are handled only while logged in. The loading dialog is dismissed for any request
     * code, not just the ones acted on here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val commonCache = UserSession.getInstance()
        if (commonCache.isLoggedIn) {
            when(requestCode) {
                1000 -> {
                    loadContent()
                }
            }
            loadingDialog?.dismiss()
            // A non-null parsed result replaces the session user and triggers refreshUser. If a
            // refresh is already in flight, that call returns early and no second restore starts
            // for the new user.
            val userInfo = UserStore.parseUserResult(requestCode, resultCode, data)
            AppLogger.debug(TAG, "send back user and receive: $userInfo")
            if (userInfo != null) {
                UserSession.getInstance().user = User(userInfo)
                refreshUser()
            }
            if (sharePickerSheetView != null) {
                sharePickerSheetView?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // loadingDialog is set only by initViews, which runs only after a logged-in start.
        if (loadingDialog != null) {
            // Each request is cancelled only while it is still live, so its callbacks cannot reach
            // views after destruction.
            refreshUserSubscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
            refreshCurPlanSubscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
            checkUnreadSubscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
            logoutSubscription?.let {
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
            subscriptions.unsubscribe()

            // Static share state is reset together with the subscriptions, so it lives no longer
            // than this screen.
            SharePickerSheetView.resetShareState()

            AppLifecycle.stop()
        }
    }

    /**
     * The first back press only closes an open bottom sheet, such as the share picker or market
     * picker. Later presses send the whole task to the background and keep this activity alive;
     * the default finish happens only when moveTaskToBack returns false.
     */
    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed")
        val bottomSheetLayout: BottomSheetLayout = this.findViewById(AppResources.ViewIds.bottomSheet)
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet()
            return
        }
        if (!moveTaskToBack(true)) {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionHelper.onPermissionResult(this, requestCode, permissions,
                grantResults)
        // Only the first result is checked. An empty array, as from a cancelled request, does
        // nothing beyond the PermissionHelper call.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                0 -> refreshUser()
            }
        }
    }

    override fun onClick(v: View) {
        // The view is compared by identity with the settings icon, so clicks forwarded from any
        // other view are ignored.
        if (v == findViewById<View>(AppResources.ViewIds.settings)) {
            SettingActivity.start(this, MainSettingFragment::class.java)
        }
    }

    /**
     * Signs out in the background while a non-cancelable dialog blocks the screen. A second call
     * while the first is live is ignored.
     */
    private fun logout() {
        if (logoutSubscription != null && !logoutSubscription!!.isUnsubscribed) {
            return
        }
        logoutSubscription = AuthHelper.logoutAsync(this)
                .a(AndroidSchedulers.mainThread())
                .b(object : Subscriber<Void>() {
                    // The stream carries no values; only completion or error matters.
                    override fun onNext(v: Void?) {

                    }

                    override fun onStart() {
                        loadingDialog!!.show()
                    }

                    // On success the login screen opens and home finishes, so the user cannot go
                    // back into a signed-out home.
                    override fun onCompleted() {
                        loadingDialog!!.dismiss()
                        AuthActivity.start(this@HomeActivity)
                        finish()
                    }

                    // On failure the user stays on home with a toast saying logout failed, and the
                    // dialog is closed.
                    override fun onError(e: Throwable) {
                        AppLogger.error(TAG, "logout failed.", e)
                        Toast.makeText(this@HomeActivity, "退出账号失败", Toast.LENGTH_SHORT).show()
                        loadingDialog!!.dismiss()
                    }
                })
    }

    /**
     * The flag belongs to this window, so it keeps the screen on only while this activity is
     * showing.
     */
    private fun keepScreenOn(on: Boolean) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Praise opens the app-market picker sheet; criticism opens the feedback page.
     */
    override fun onSelectGivePraise() {
        givePraise()
    }

    override fun onSelectGiveCriticism() {
        FeedbackLauncher.openFeedback(this)
    }

    private fun initViews() {
        loadingDialog = BczLoadingDialog(this)
        // Not cancelable, so back cannot dismiss it while logout is running.
        loadingDialog!!.setCancelable(false)

        val adapter = HomeAdapter(supportFragmentManager)
        val viewPager: AHBottomNavigationViewPager = this.findViewById(AppResources.ViewIds.vpMain)
        viewPager.adapter = adapter
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.offscreenPageLimit = 3

        // Tabs are built from the menu resource, and getMenuItem(position) later maps a page index
        // back to its menu item for selectMenu.
        val bottomNavigationAdapter = AHBottomNavigationAdapter(this, R.menu.a)
        bottomNavigationAdapter.setupWithBottomNavigation(this.findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation))
        val bottomNavigation: AHBottomNavigation = findViewById(AppResources.ViewIds.bottomNavigation)
        bottomNavigation.accentColor = ContextCompat.getColor(this, R.color.e4)
        bottomNavigation.inactiveColor = ContextCompat.getColor(this, R.color.e7)
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        // A tab tap moves the pager. Returning true tells the bar to accept the selection.
        bottomNavigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                //切换tab
                val mainViewPager: AHBottomNavigationViewPager = findViewById(AppResources.ViewIds.vpMain)
                mainViewPager.currentItem = position
                return true
            }
        })

        // Swiping is allowed, so the page-change listener below is what keeps the bar, the title
        // and the settings icon in step after a swipe.
        findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).setPagingEnabled(true)
        findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val bottomNavigation: AHBottomNavigation = findViewById(AppResources.ViewIds.bottomNavigation)
                bottomNavigation.currentItem = position
                val menuItem = bottomNavigationAdapter.getMenuItem(position)
                selectMenu(menuItem)
            }

        })

        findViewById<ImageView>(AppResources.ViewIds.settings).setOnClickListener(this)
    }

    /**
     * Sets the title from the selected menu item. The settings icon shows only on tab R.id.np,
     * growing in on entry and shrinking out on exit, each over 200 ms.
     */
    private fun selectMenu(menuItem: MenuItem) {
        val titleTextView: TextView = findViewById(AppResources.ViewIds.customTitle)
        titleTextView.text = menuItem.title
        if (menuItem.itemId == R.id.np) {
            val settingsImageView: ImageView = findViewById(AppResources.ViewIds.settings)
            // The visibility check stops the grow animation from restarting when the icon is
            // already shown.
            if (settingsImageView.visibility != View.VISIBLE) {
                val settings: ImageView = findViewById(AppResources.ViewIds.settings)
                settings.visibility = View.VISIBLE
                settings.scaleX = 0f
                settings.scaleY = 0f
                // setListener(null) clears the hide listener left from an earlier shrink.
                // Otherwise that listener would set the icon to GONE when this grow animation
                // ends.
                val animator = settings.animate().setListener(null)
                animator.scaleX(1f)
                animator.scaleY(1f)
                animator.duration = 200.toLong()
                val interpolator = DecelerateInterpolator(1.6f)
                animator.interpolator = interpolator
                animator.start()
            }
        }

        if (menuItem.itemId != R.id.np) {
            val settingsImageView: ImageView = findViewById(AppResources.ViewIds.settings)
            // The icon stays VISIBLE while it shrinks and turns GONE only in onAnimationEnd. GONE
            // is the state the show branch looks for, and it frees the icon's layout space.
            if (settingsImageView.visibility == View.VISIBLE) {
                val settings: ImageView = findViewById(AppResources.ViewIds.settings)
                val animator = settings.animate()
                animator.scaleX(0f)
                animator.scaleY(0f)
                animator.duration = 200.toLong()
                val interpolator = AccelerateInterpolator(1.6f)
                animator.interpolator = interpolator
                animator.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        val settings: ImageView = findViewById(AppResources.ViewIds.settings)
                        settings.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                })
                animator.start()
            }
        }
    }

    private fun loadContent() {

    }


    /**
     * Restores the user in the background and delivers on the main thread. Every onNext leads to
     * refreshCurrentPlan whatever Boolean arrives, and an error is only logged.
     */
    private fun refreshUser() {
        if (refreshUserSubscription != null && !refreshUserSubscription!!.isUnsubscribed) {
            AppLogger.debug(TAG, "user refreshing, return.")
            return
        }
        refreshUserSubscription = AuthHelper.restoreUser(this)
                .n(Func1<Any?, Boolean> { user -> user != null })
                .a(AndroidSchedulers.mainThread())
                .b(object : Subscriber<Boolean>() {
                    override fun onNext(b: Boolean?) {
                        refreshCurrentPlan()
                    }

                    override fun onStart() {

                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        AppLogger.error(TAG, "update user failed. " + Log.getStackTraceString(e))
                    }
                })
    }

    /**
     * Fetches the plan and checks two conditions. For example, readLevel 2 with notifyConfigured
     * true is cached, passed to HomeAdapter and used to redraw the badges. readLevel 0, or
     * notifyConfigured false, launches the guide with both values and finishes home. A failure is
     * only logged and leaves the previous plan in place.
     */
    private fun refreshCurrentPlan() {
        if (refreshCurPlanSubscription != null && !refreshCurPlanSubscription!!.isUnsubscribed) {
            return
        }
        refreshCurPlanSubscription = HttpHelper.getCurrentPlan(1, 1).b(object : Action1<CurrentPlan> {
            override fun call(plan: CurrentPlan?) {
                if (plan!!.readLevel > 0 && plan.notifyConfigured) {
                    currentPlan = plan
                    val adapter = findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                    adapter.refreshCurrentPlan(currentPlan)
                    updateUnreadTabs()
                } else {
                    GuideSelectActivity.launcher.launch(this@HomeActivity, plan.readLevel, plan.notifyConfigured)
                    finish()
                }
            }
        }, Action1<Throwable> { e -> AppLogger.error(TAG, "refresh current plan failed. " + Log.getStackTraceString(e)) })
    }

    /**
     * The lookup is nullable, so with no bottom-sheet layout nothing is shown. The market the user
     * picks is recorded as a stats click event under its name.
     */
    private fun givePraise() {
        val bottomSheetLayout: BottomSheetLayout? = this.findViewById(AppResources.ViewIds.bottomSheet)
        if (bottomSheetLayout != null) {
            MarketDialog.show(
                    this,
                    bottomSheetLayout,
                    "请选择给好评的应用市场",
                    object : MarketDialog.MarketDialogListener {

                        override fun onMarketSelected(market: String) {
                            val statManager = StatManager.getInstance()
                            statManager.logEvent(this@HomeActivity, 1, "", "bcz_ireading", "btn_click", market)
                        }
                    }
            )
        }
    }

    /**
     * Asks for confirmation first. Only the positive button reaches logout, and the negative
     * button just closes the dialog.
     */
    override fun tryLogout() {
        val customDialog = CustomDialog.CustomDialogBuilder(this)
                .setMessage("退出当前账号")
                .setPositiveButton("确定") { _, _ -> logout() }
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .create()
        customDialog.show()
    }

    /**
     * Only true leads to the praise prompt; false does nothing.
     */
    override fun notifyDakable(dakable: Boolean) {
        if (dakable) {
            tryPopPraiseSelect()
        }
    }

    /**
     * Pages read cached state here. Both getters return null until their first successful fetch.
     */
    override fun getCurrentPlan(): CurrentPlan? {
        return currentPlan
    }

    override fun getCheckUnreadTimes(): CheckUnreadTimes? {
        return checkUnreadTimes
    }

    /**
     * Holds the activity through a weak reference, so a listener kept by the share sheet does not
     * keep a destroyed activity alive. Each callback does nothing once the activity is gone. Every
     * callback except cancel also closes the sheet before telling HomeAdapter.
     */
    private class ShareCallback(activity: HomeActivity) : ShareDelegate.OnShareListener {

        private val weakActivity: WeakReference<HomeActivity> = WeakReference(activity)

        /**
         * Cancel only tells HomeAdapter and leaves the sheet open.
         */
        override fun onShareCancel() {
            val activity = weakActivity.get()
            if (activity != null) {
                val homeAdapter = activity.findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                homeAdapter.notifyShareCancel()
            }
        }

        override fun onShareStart() {
            val activity = weakActivity.get()
            if (activity != null) {
                activity.findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet).dismissSheet()
                val homeAdapter = activity.findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                homeAdapter.notifyShareStart()
            }
        }

        override fun onShareSend(channel: ShareChannel) {
            val activity = weakActivity.get()
            if (activity != null) {
                activity.findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet).dismissSheet()
                val homeAdapter = activity.findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                homeAdapter.notifyShareSend(channel)
            }
        }

        override fun onShareSuccess(channel: ShareChannel) {
            val activity = weakActivity.get()
            if (activity != null) {
                activity.findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet).dismissSheet()
                val homeAdapter = activity.findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                homeAdapter.notifyShareSuccess(channel)
                // Success and error each add a toast on top of forwarding to HomeAdapter.
                Toast.makeText(activity, "多谢少侠襄助~", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onShareError(channel: ShareChannel, t: Throwable) {
            val activity = weakActivity.get()
            if (activity != null) {
                activity.findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet).dismissSheet()
                val homeAdapter = activity.findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                homeAdapter.notifyShareError(channel, t)
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reuses the lazily built picker and replaces its params on every call, then shows it in the
     * bottom-sheet layout, where the next back press closes it.
     */
    override fun share(shareParams: ShareParams) {
        if (sharePickerSheetView == null) {
            sharePickerSheetView = SharePickerSheetView.Builder()
                    .setListener(ShareCallback(this))
                    .build(this)
        }
        sharePickerSheetView?.setShareParams(shareParams)
        val bottomSheetLayout = findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet)
        bottomSheetLayout.showWithSheetView(sharePickerSheetView)
    }

    private fun share() {
        if (sharePickerSheetView == null) {
            sharePickerSheetView = SharePickerSheetView.Builder()
                    .setListener(ShareCallback(this))
                    .build(this)
        }
        val user = UserSession.getInstance().user
        val isPartiallyMaskPhone = user != null && TextUtilsExt.isPartiallyMaskedPhone(user.displayName)
        val shareParams = ShareParams()
        shareParams.title = getString(R.string.ch)
        shareParams.content = (if (user == null || isPartiallyMaskPhone) "你的好友" else user.displayName) + "邀请你使用" + getString(R.string.az)
        shareParams.summary = "每天阅读10分钟，英语提分更轻松"

        sharePickerSheetView?.setShareParams(shareParams)
        val bottomSheetLayout = findViewById<BottomSheetLayout>(AppResources.ViewIds.bottomSheet)
        bottomSheetLayout.showWithSheetView(sharePickerSheetView)
    }

    /**
     * Shows the praise dialog only when no fragment is held and the stored flag
     * "pref_praise_select_popped" is false. The code shown here never writes that flag.
     */
    fun tryPopPraiseSelect() {
        if (praiseSelectFragment == null) {
            val shouldPopupPraiseSelect = PrefStore.getBoolean(this, "pref_praise_select_popped", false)
            if (!shouldPopupPraiseSelect) {
                praiseSelectFragment = PraiseSelectDialogFragment.show(supportFragmentManager, "praise_select")
            }
        }
    }

    private fun checkUnreadFeedback() {
        // When the score-card flag is set, the tab 3 badge is cleared right away, before the
        // fetch. updateUnreadTabs may show it again once a count arrives.
        val shouldShowNewKb = PrefStore.getBoolean(this, "pref_score_card_read", false)
        if (shouldShowNewKb) {
            findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation).setNotification("", 3)
        }

        if (checkUnreadSubscription != null && !checkUnreadSubscription!!.isUnsubscribed) {
            return
        }
        // Caches the count, passes it to HomeAdapter and redraws the badges. An error is ignored,
        // so the badges keep their earlier state.
        checkUnreadSubscription = CheckUnreadTimes.fetchUnreadCount(this).a(AndroidSchedulers.mainThread()).b(object : Subscriber<CheckUnreadTimes>() {

            override fun onNext(unreadCount: CheckUnreadTimes?) {
                checkUnreadTimes = unreadCount
                val adapter = findViewById<AHBottomNavigationViewPager>(AppResources.ViewIds.vpMain).adapter as HomeAdapter
                adapter.refreshCheckUnreadTimes(unreadCount)
                updateUnreadTabs()
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }
        })
    }

    private fun updateUnreadTabs() {
        // Tab 2 shows a badge only when a cached plan reports hasNewKb. A null plan clears it.
        val unlock = currentPlan != null && currentPlan!!.hasNewKb
        if (unlock) {
            findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation).setNotification(defaultNotification, 2)
        } else {
            findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation).setNotification("", 2)
        }

        //之前是否提示了意见反馈
        val lastUpdateTime = PrefStore.getInt(this, "pref_feedback_update_time")
        // Tab 3 is cleared only when the count has not grown past the stored value and the
        // score-card flag is true. For example, stored 5 and count 5 with the flag set clears it.
        // A count of 7 shows the badge and passes 7 to FeedbackLauncher.setUpdateTime, and with
        // the flag false the badge shows even at count 0.
        val curUpdateTime = if (checkUnreadTimes != null) checkUnreadTimes!!.count else 0
        if (curUpdateTime <= lastUpdateTime && PrefStore.getBoolean(this, "pref_score_card_read", false)) {
            findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation).setNotification("", 3)
        } else {
            //意见反馈有新内容
            FeedbackLauncher.setUpdateTime(curUpdateTime)
            findViewById<AHBottomNavigation>(AppResources.ViewIds.bottomNavigation).setNotification(defaultNotification, 3)
        }
    }

    companion object {

        private val TAG = HomeActivity::class.java.simpleName

        /**
         * Starts home with a plain intent and no extra flags. onCreate sends a logged-out start
         * back to LaunchActivity.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
