package com.cyvofen.ireading.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp
import com.cyvofen.ireading.activity.common.BaseNavigationActivity
import com.cyvofen.ireading.activity.common.BaseNavigationActivity.NavigationInfo
import com.cyvofen.ireading.activity.mine.LoginActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.auth.AuthHelper
import com.cyvofen.ireading.control.activity.home.IHomePull
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.client.business.widget.CustomDialog
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.AlbumFragment
import com.cyvofen.ireading.fragment.album.SearchFragment
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.fragment.dialog.ScholarMembershipOverDialog
import com.cyvofen.ireading.fragment.dialog.VersionInfo
import com.cyvofen.ireading.fragment.dialog.VersionUpdateDialog
import com.cyvofen.ireading.fragment.discovery.DiscoveryFragment
import com.cyvofen.ireading.control.activity.home.mine.MineFragment
import com.cyvofen.ireading.fragment.plan.PlanFragment
import com.cyvofen.ireading.membership.RenewalTracker
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.event.AlbumTabSelectedEvent
import com.cyvofen.ireading.model.event.HomeRefreshEvent
import com.cyvofen.ireading.model.network.PageReporter
import com.cyvofen.ireading.model.network.StatParams
import com.cyvofen.ireading.data.entities.AlbumsInfo
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.model.view.HomeModel
import com.cyvofen.ireading.model.view.PlanData
import com.cyvofen.ireading.prompt.PromptRecords
import com.cyvofen.ireading.startup.HomeStartup
import java.util.Arrays
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * [HomeActivity]用于展示课程的主界面
 * Use the [HomeActivity.start] factory method to
 * create an instance of this activity.
 *
 */
class HomeActivity : BaseNavigationActivity(),
        PlanFragment.OnPlanInteraction,
        AlbumFragment.OnSearchListener,
    SearchFragment.OnExitSearchListener, IHomePull {
  private lateinit var mModel: HomeModel
  private var planDataInfo: PlanData? = null
  private val planObserver = Observer<PlanData?> { planData -> onPlanInfoChanged(planData) }
  private var discoveryInfo: DiscoveryInfo? = null
  private val discoveryObserver = Observer<DiscoveryInfo?> { this.onDiscoveryInfoChanged(it) }
  private var mineInfo: MineInfo? = null
  private val mineObserver = Observer<MineInfo?> { mineInfo -> onMineInfoChanged(mineInfo) }
  private val accountObserver: Observer<Result<Any>> = Observer { this.checkAccountStatus(it) }

  private val mBgColorDrawable: ColorDrawable by lazy {
    ColorDrawable(resources.getColor(com.cyvofen.ireading.R.color.jw))
  }

  private val mAlbumIdObserver = Observer<Int?> { onAlbumIdChanged(it) }
  private val loadingObserver = Observer<LoadingState> { onLoadingStateChanged(it) }
  private var mPlanAlbumId: Int = 0
  private var pendingSelectTab: Int = -1
  private var loadingNeeded = false

  companion object {
    private val TAG: String = HomeActivity::class.java.simpleName

    const val TAB_ALBUM = 0
    const val TAB_PLAN = 1
    const val TAB_DISCOVERY = 2
    const val TAB_MINE = 3

    private const val ARG_TAB = "arg_tab"
    private const val ARG_REFRESH = "arg_refresh"
    private const val VALUE_REFRESH_DEFAULT = false

    const val REQUEST_CODE_ADJUST_PLAN = 1
    const val REQUEST_CODE_REMINDER = 3

    private const val ARG_URL = "arg_url"
    private const val ARG_NEW_GUIDE_IGNORE = "arg_new_guide_ignore"
    private const val ARG_LOGOUT = "arg_logout"

    @JvmStatic
    fun start(context: Context, tab: Int = 0, refresh: Boolean = VALUE_REFRESH_DEFAULT) {
      start(context, tab, refresh, null)
    }

    @JvmStatic
    fun start(context: Context, tab: Int = 0, refresh: Boolean = VALUE_REFRESH_DEFAULT,
              url: String? = null, ignoreNew: Boolean = false) {
      val intent = Intent(context, HomeActivity::class.java)
      intent.putExtra(ARG_TAB, tab)
      intent.putExtra(ARG_REFRESH, refresh)
      intent.putExtra(ARG_URL, url)
      intent.putExtra(ARG_NEW_GUIDE_IGNORE, ignoreNew)
      context.startActivity(intent)
    }

    @JvmStatic
    fun buildUriString(tab: Int = 0): String {
      val intent = Intent()
      intent.data = Uri.Builder()
          .scheme("ireading")
          .authority("com.cyvofen.ireading")
          .path("home")
          .build()

      intent.putExtra(ARG_TAB, tab)

      return intent.toUri(Intent.URI_INTENT_SCHEME)
    }
  }

  private val mAlbumFragment: AlbumFragment by lazy {
    AlbumFragment.newInstance()
  }
  private val mPlanFragment: PlanFragment by lazy {
    PlanFragment.newInstance()
  }
  private val mDiscoveryFragment:DiscoveryFragment by lazy {
    DiscoveryFragment()
  }
  private val mMineFragment: MineFragment by lazy {
    MineFragment()
  }
  // After a recreation the restored fragment under the tag is the one shown, hidden and removed.
  private val mSearchFragment: SearchFragment by lazy {
    supportFragmentManager.findFragmentByTag("search_fragment") as? SearchFragment ?: SearchFragment()
  }

  private val albumObserver = Observer<AlbumsInfo?> { this.onAlbumsInfoChanged(it) }
  private var albumsInfo:AlbumsInfo? = null

  /**
   * 与[PlanFragment]强相关的变量
   * */
  private var mIsPlanEmpty = true
  private var mPlanType : PlanFragment.PlanType = PlanFragment.PlanType.NONE

  /**
   * Keyed by tab index: 0 album, 1 plan, 2 discovery, 3 mine. Set from HomeRefreshEvent and
   * cleared by the matching fetch as soon as its load is issued, whatever the result.
   */
  private val mRefreshArray = SparseBooleanArray()

  private val mDefaultNotification = AHNotification
      .Builder()
      .setText("1")
      .animate(true)
      .build()
  private var mCheckUnreadSubscription: Subscription? = null
  private var mCheckUnreadTimes: CheckUnreadTimes? = null

  private fun onAlbumIdChanged(albumId: Int?) {
    mPlanAlbumId = albumId ?: 0
  }

  private fun onLoadingStateChanged(loadingState: LoadingState?) {
    // ERROR always toasts. LOADING and DONE drive the spinner only for refreshes started by
    // onBaseRefresh, which sets loadingNeeded.
    if (loadingNeeded && loadingState == LoadingState.LOADING) {
      setLoading(true)
    } else if (loadingState == LoadingState.ERROR) {
      if (loadingNeeded) setLoading(false)
      loadingNeeded = false
      toastNetworkError()
    } else if (loadingNeeded && loadingState == LoadingState.DONE) {
      loadingNeeded = false
      setLoading(false)
    }
  }

  private fun onMineInfoChanged(mineInfo: MineInfo?) {
    // Toasts only when nothing was ever loaded. A null after good data keeps the cached value.
    if (this.mineInfo == null && mineInfo == null) {
      toastNetworkError()
    }

    if (mineInfo != null) {
      this.mineInfo = mineInfo
    }
  }

  private fun onPlanInfoChanged(planData: PlanData?) {
    // The error page appears only if no plan was ever received and the new data has neither a
    // current plan nor a detail. An EMPTY plan type is a valid state, not an error.
    if (this.planDataInfo == null &&
        (planData?.currentPlan == null && planData?.planDetail == null && mPlanType != PlanFragment.PlanType.EMPTY)) {
      updateBackgroundAndTopBar(false, true)
      updateContentType(ContentType.NETWORK_ERROR)
    }

    // The notification check runs once, on the first non-null plan data, 500 ms later.
    if (planDataInfo == null && planData != null) {
      val userInfo = (applicationContext as? ReadApp)?.userInfo
      if (userInfo?.isNotificationCheckEnabled == true) {
        post({ checkToShowNotificationAlert() }, 500)
      }
    }

    // Data without a current plan never replaces the stored plan, so a failed reload keeps the
    // last good one.
    if (planData?.currentPlan != null) {
      updateContentType(ContentType.NORMAL)

      planDataInfo = planData
      updateUnreadTabs()
    }
  }

  private fun checkToShowNotificationAlert() {
    // NotificationManager.areNotificationsEnabled exists only from API 24, so older devices never
    // get this alert.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val service = getSystemService(Context.NOTIFICATION_SERVICE)

      val notificationManager = service as NotificationManager
      val enabled = notificationManager.areNotificationsEnabled()
      val checks = PromptRecords

      val needed = checks.isNotificationAlertNeeded(this)
      val intent = CommonUtils.resolveNotificationCenterActivityIntent(this)

      Log.d(TAG, "notification: $enabled, needed: $needed, intent: ${intent != null}")
      if (!enabled) {
        if (needed && intent != null) {
          // Marked before the dialog shows, so it counts as shown even if the user cancels.
          checks.markNotificationAlertShown(this)

          ConfirmDialog
              .newInstance(getString(R.string.df),
                  cancelText = getString(R.string.dg),
                  confirmText = getString(R.string.dh))
              .setCallback(object : DialogCallbacks.SimpleCallback() {
                override fun onDialogPositiveClick(view: View) {
                  super.onDialogPositiveClick(view)

                  // The resolved settings intent may still fail to launch; the failure is only
                  // logged.
                  try {
                    startActivity(intent)
                  } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                  }
                }
              })
              .show(supportFragmentManager, "notification_alert")
        }
      }
    }
  }

  override fun onBaseRefresh() {
    loadingNeeded = true;
    val currentPosition = currentPosition()
    fetchIfNecessary(currentPosition)
  }

  /**
   * Unknown indexes count as having no data.
   */
  private fun isCurTabDataNull(curTabIndex: Int = currentPosition()): Boolean {
    val tabDataNull = when (curTabIndex) {
      TAB_ALBUM -> mModel.currentAlbumsInfo() == null
      TAB_PLAN -> mModel.currentPlanData() == null
      TAB_DISCOVERY -> mModel.currentDiscoveryInfo() == null
      TAB_MINE -> mModel.currentMineInfo() == null
      else -> true
    }
    return tabDataNull
  }

  private fun fetchMine() {
    if (mModel.currentMineInfo() == null || mRefreshArray[3]) {
      mModel.loadMine()
      mRefreshArray.put(3, false)
    }
  }

  private fun fetchDiscovery() {
    // Discovery also reloads once the model reports it expired.
    if (mModel.currentDiscoveryInfo() == null || mRefreshArray[2] || mModel.isDiscoveryExpired()) {
      mModel.loadDiscovery()
      mRefreshArray.put(2, false)
    }
  }

  private fun fetchPlan(bForce: Boolean = false) {
    // bForce comes from onActivityResult when plan settings or progress changed.
    if (bForce || mRefreshArray[1] || mModel.currentPlanData() == null || mModel.isPlanExpired()) {
      mModel.loadPlan()
      mRefreshArray.put(1, false)
    }
  }

  private fun fetchAlbums() {
    if (mModel.currentAlbumsInfo() == null || mRefreshArray[0]) {
      mModel.loadAlbums()
      // 将flag设为false
      mRefreshArray.put(0, false)
    }
  }

  private fun fetchUserInfoIfNecessary() {
    val app = applicationContext as? ReadApp
    if (app?.userInfo == null) {
      mModel.loadUserInfo { (applicationContext as? ReadApp)?.userInfo = it }
    }
  }

  override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
    pendingSelectTab = position

    // Leaves the content type alone during a refresh so the refresh state is not overwritten.
    if (!mModel.isRefreshing()) {
      updateContentType(if (!CommonUtils.isNetworkAvailable(this) && isCurTabDataNull(position)) {
        ContentType.NETWORK_NONE
      } else {
        ContentType.NORMAL
      })
    }

    /* 网络相关逻辑处理 */
    if (CommonUtils.isNetworkAvailable(this)) {
      fetchIfNecessary(position)
    }

    // report the page of the selected tab
    launchRequest {
      // An unknown position reports an empty page name.
      PageReporter.report(when (position) {
        TAB_ALBUM -> "package_index"
        TAB_PLAN -> "plan_index"
        TAB_DISCOVERY -> "discovery"
        TAB_MINE -> "mine"
        else -> ""
      })
    }

    // Leaving the album tab turns its search mode off.
    if (position != TAB_ALBUM) {
      mAlbumFragment.setSearchMode(false)
    }

    val selected = super.onTabSelected(position, wasSelected)

    if (selected) {
      // Storing the tab in the intent lets onResume reselect the same tab.
      intent.putExtra(ARG_TAB, position)

      // Compares PlanType by enum declaration order: every type declared after EMPTY counts as a
      // non-empty plan. EMPTY itself counts only while the content is NORMAL.
      val planTabNotEmpty = position == TAB_PLAN &&
          ((mPlanType == PlanFragment.PlanType.EMPTY && contentType == ContentType.NORMAL)
              || mPlanType > PlanFragment.PlanType.EMPTY)

      updateBackgroundAndTopBar(planTabNotEmpty)
      Log.d(TAG, "onTabSelected: $position")

      if (position == TAB_ALBUM) {
        EventBus.getDefault().post(AlbumTabSelectedEvent())
      }
    }

    return selected
  }

  /**
   * ignore forces the plain branch: no background, top bar shown.
   */
  private fun updateBackgroundAndTopBar(isCurPlan: Boolean, ignore: Boolean = false) {
    if (isCurPlan && !ignore) {
      // An empty plan shows the drawable with the top bar; a real plan uses the solid color and
      // hides the bar.
      if (mIsPlanEmpty) {
        setBackgroundDrawable(resources.getDrawable(com.cyvofen.ireading.R.drawable.n7))
        setTopBarBackgroundVisible(true)
      } else {
        setBackgroundDrawable(mBgColorDrawable)
        setTopBarBackgroundVisible(false)
      }
    } else {
      setBackgroundDrawable(null)
      setTopBarBackgroundVisible(true)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mModel = ViewModelProviders.of(this).get(HomeModel::class.java)

    mModel.albumIdLiveData().observe(this, mAlbumIdObserver)
    mModel.albumsLiveData().observe(this, albumObserver)
    mModel.planLiveData().observe(this, planObserver)
    mModel.discoveryLiveData().observe(this, discoveryObserver)
    mModel.mineLiveData().observe(this, mineObserver)
    mModel.setStateObserver(this, loadingObserver)
    mModel.accountLiveData().observe(this, accountObserver)

    // Read and cleared in onResume.
    mRefresh = intent.getBooleanExtra(ARG_REFRESH, VALUE_REFRESH_DEFAULT)

    // Paired with the unregister in onDestroy.
    EventBus.getDefault().register(this)
    HomeStartup.init(this)

    // If an update exists, its dialog opens after 1000 ms and the scholar prompt waits until 300
    // ms after it is dismissed. Otherwise the prompt runs after 1500 ms, so the two dialogs never
    // overlap.
    mModel.checkVersion(this) {
      if (it != null) {
        post({
          // A version dialog may already be attached, for example after recreation; showing
          // another would stack duplicates.
          if (supportFragmentManager.findFragmentByTag("version_update") != null) {
            return@post
          }
          val material = VersionInfo.from(it)
          VersionUpdateDialog.newInstance(material)
              .setOnDismissListener {
                post({
                  tryShowingScholarMemberPrompt()
                }, 300)
              }
              .show(supportFragmentManager, "version_update")
        }, 1000)
      } else {
        post({
          tryShowingScholarMemberPrompt()
        }, 1500)
      }
    }

    val ignoreNotification = intent.getBooleanExtra(ARG_NEW_GUIDE_IGNORE, false)
    val url = intent.getStringExtra(ARG_URL)

    /**
     * new learners should locate to [LevelActivity]
     */
    val info = (applicationContext as? ReadApp)?.userInfo
        // Null when user info is not loaded yet, and null is treated as not a new learner.
        val isNewLearner = info?.let { user ->
          user.readLevel == 0 || !user.reminderConfigured
        }
    if (ignoreNotification || isNewLearner != true) {
      if (url.isNullOrEmpty()) {

      } else {
        // the url is interpreted at the home page
        WebPageLauncher.open(this, "", url, false, false)
      }
    } else {
      // New learners are forwarded with the url, or an empty string if there is none. Home
      // finishes so it is not left underneath.
      LevelActivity.start(this, false, url ?: "")
      finish()
    }
  }

  /**
   * Order must match the TAB_ constants and createNavigationInfo.
   */
  override fun createFragments(): List<Fragment> {
    return listOf(mAlbumFragment, mPlanFragment, mDiscoveryFragment, mMineFragment)
  }

  override fun createNavigationInfo(): List<NavigationInfo> {
    val indexes = ArrayList<NavigationInfo>()

    indexes.add(NavigationInfo(getString(R.string.dx), com.cyvofen.ireading.R.raw.c, true))
    indexes.add(NavigationInfo(getString(R.string.e0), com.cyvofen.ireading.R.raw.g, true))
    indexes.add(NavigationInfo(getString(R.string.dy), com.cyvofen.ireading.R.raw.e, true))
    indexes.add(NavigationInfo(getString(R.string.dz), com.cyvofen.ireading.R.raw.f, true))

    return indexes
  }

  override fun onInitTab(): Int {
    val tab = intent.getIntExtra(ARG_TAB, -1)

    // Four tabs, 0 to 3. A missing or out-of-range extra falls back to the album tab.
    return if (tab in 0 until 4) {
      tab
    } else {
      TAB_ALBUM
    }
  }

  fun updateUnreadTabs() {
    val planInfo = planDataInfo?.currentPlan
    if (planInfo != null && planInfo.hasNewKb) {
      // Fixed-width yyyyMMdd digits, so string order equals day order. A last-read day of today or
      // later clears the badge.
      val currentDay = CommonUtils.getCurrentTimeString("yyyyMMdd")
      val lastReadDay = PrefStore.getString(this, "pref_discovery_knowledge_last_read_day")
      if (lastReadDay != null && currentDay.compareTo(lastReadDay, true) <= 0) {
        //  清除新icon
        bottomNavigation().setNotification("", TAB_DISCOVERY)
      } else {
        bottomNavigation().setNotification(mDefaultNotification, TAB_DISCOVERY)
        mDiscoveryFragment.showKnowledgeNew(true)
      }
    } else {
      bottomNavigation().setNotification("", TAB_DISCOVERY)
    }

    val timeFeedbackRead = PrefStore.getInt(this, "pref_feedback_update_time")
    val lastTime = mCheckUnreadTimes?.feedbackUpdateTime ?: 0
    val info = mCheckUnreadTimes?.notification
    val unreadCount = if (info != null) { info.notificationSize } else { 0 }
    // The mine badge shows if feedback is newer than the last read time, or there are unread
    // notifications, or either the score card or the reminder flag is still unset.
    if (lastTime > timeFeedbackRead || (info != null && unreadCount > 0) || (!PrefStore.getBoolean(this, "pref_score_card_read", false) ||
            !PrefStore.getBoolean(this, "pref_reading_reminder", false))) {
      WebPageLauncher.FeedbackLauncher.setUpdateTime(lastTime)
      bottomNavigation().setNotification(mDefaultNotification, TAB_MINE)
    } else {
      bottomNavigation().setNotification("", TAB_MINE)
    }
  }

  private fun onAlbumsInfoChanged(data:AlbumsInfo?) {
    // The error page appears only when albums were never loaded.
    if (albumsInfo == null && data == null) {
      updateContentType(ContentType.NETWORK_ERROR)
    }

    if (data != null) {
      updateContentType(ContentType.NORMAL)

      albumsInfo = data
      // User info is fetched only if the app has none yet.
      fetchUserInfoIfNecessary()
      updateAlbumsInfo()
    }
  }

  private fun onDiscoveryInfoChanged(data: DiscoveryInfo?) {
    if (discoveryInfo == null && data == null) {
      toastNetworkError()
    }

    if (data != null) {
      discoveryInfo = data
    }
  }

  private fun updateAlbumsInfo(){
    if(albumsInfo != null){
      // The result arrives through accountLiveData into checkAccountStatus.
      mModel.checkAccount(this)
    }
  }

  private fun fetchIfNecessary(position: Int) {
    when (position) {
      TAB_ALBUM -> fetchAlbums()
      TAB_PLAN -> fetchPlan()
      TAB_DISCOVERY -> fetchDiscovery()
      TAB_MINE -> fetchMine()
    }
  }

  private fun checkUnread() {
    // Clears the mine badge immediately when both flags are set; the async unread load may set it
    // again.
    if (PrefStore.getBoolean(this, "pref_score_card_read", false) && PrefStore.getBoolean(this, "pref_reading_reminder", false)) {
      bottomNavigation().setNotification("", TAB_MINE)
    }
    mModel.loadUnreadTimes {
      mCheckUnreadTimes = it
      mMineFragment.onCheckUnreadTimes(it)
      updateUnreadTabs()
    }
  }

  override fun onTabSelectedByUser(position: Int) {
    when (position) {
      TAB_DISCOVERY -> {
        mModel.postStatistics("discovery")
      }
      TAB_MINE -> {
        mModel.postStatistics("mine")
      }
    }
  }

  override fun onResumeFragments() {
    super.onResumeFragments()

    // Unread checks need a logged-in user.
    if (!UserSession.getInstance().isLoggedIn()) return

    checkUnread()

    updateUnreadTabs()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onRefreshEvent(event: HomeRefreshEvent<Array<Int>>) {
    Log.d(TAG, "onRefreshEvent: " + Arrays.toString(event.data))
    for (tab in event.data) {
      // Each entry is a tab index; the flag is consumed the next time that tab fetches.
      mRefreshArray.put(tab, true)
    }
  }

  // used to remove search fragment
  private fun hideSearchIfNecessary() {
    if (mSearchFragment.isAdded) {
      supportFragmentManager.beginTransaction()
        .remove(mSearchFragment)
        .commit()
    }
  }

  override fun startSearch() {
    // Committing a fragment transaction after the state is saved throws IllegalStateException, so
    // a search request arriving then is dropped.
    if (this.supportFragmentManager.isStateSaved) {
      return
    }

    val searchFragment = supportFragmentManager.findFragmentByTag(
      "search_fragment"
    )

    // Reuses the fragment already registered under the tag instead of adding a second copy. Both
    // paths go on the back stack.
    if (searchFragment != null) {
      supportFragmentManager.beginTransaction()
        .show(mSearchFragment)
        .addToBackStack(null)
        .commit()
    } else {
      supportFragmentManager.beginTransaction()
        .add(R.id.hm, mSearchFragment, "search_fragment")
        .addToBackStack(null)
        .commit()
    }
  }

  override fun exitSearch() {
    supportFragmentManager.beginTransaction()
      .remove(mSearchFragment)
      .commit()
  }

  override fun onPlanStateChanged(type: PlanFragment.PlanType) {
    // mIsPlanEmpty drives the background chosen in updateBackgroundAndTopBar.
    mIsPlanEmpty = type == PlanFragment.PlanType.EMPTY

    mPlanType = type
    // A NONE plan type keeps the plain background even on the plan tab.
    val isCurPlan = (currentPosition() == TAB_PLAN) && (mPlanType != PlanFragment.PlanType.NONE)
    updateBackgroundAndTopBar(isCurPlan)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Extras "type" and "value": 1 resets the plan and refetches only when articlePerDay changed
    // to a positive value. 2 changes the book and jumps to the album tab. 3 refetches progress.
    if (requestCode == REQUEST_CODE_ADJUST_PLAN && data != null) {
      val type = data.getIntExtra("type", 0)
      val value = data.getIntExtra("value", 0)

      if (type == 1) {    //reset plan
        val originalValue = mModel.currentPlanData()?.currentPlan?.articlePerDay
        if (originalValue != value && value > 0) {
          fetchPlan(true)
        }
      } else if (type == 2) { //change book
        if (value > 0) {
          selectTab(TAB_ALBUM)
        }
      } else if(type == 3){   //update plan progress
        fetchPlan(true)
      }
    }
    // Forwarded for every request code, not only the plan ones.
    mPlanFragment.onActivityResult(requestCode, resultCode, data)
  }

  override fun onDestroy() {
    super.onDestroy()

    EventBus.getDefault().unregister(this)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back closes search first; otherwise the task moves to the background instead of finishing.
      // If that fails, default handling applies.
      if (mSearchFragment.isAdded) {
        exitSearch()
        return false
      } else if (moveTaskToBack(true)) {
        return false
      }
    }

    return super.onKeyDown(keyCode, event)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    // Set by the forced-logout flow in checkAccountStatus.
    if (intent?.getBooleanExtra(ARG_LOGOUT, false) == true) {
      LoginActivity.start(this)
      finish()

      return
    }

    // Later reads of intent, such as ARG_TAB in onResume, must see the new extras.
    setIntent(intent)

    mRefresh = this.intent.getBooleanExtra(ARG_REFRESH, VALUE_REFRESH_DEFAULT)

    hideSearchIfNecessary()
  }

  override fun onPause() {
    super.onPause()
    if (!UserSession.getInstance().isLoggedIn()) return
  }

  private var mRefresh = false

  override fun onResume() {
    super.onResume()

    //refresh
    if (mRefresh) {
      // The reload requested by ARG_REFRESH runs once, then the flag is cleared.
      mModel.reload()
      mRefresh = false
    }

    if (CommonUtils.isNetworkAvailable(this)) {
      // Without an extra, the current tab is kept; an index past the tab count falls back to it
      // too.
      val position = intent.getIntExtra(ARG_TAB, currentPosition())

      val curPostion = if (position >= navigationInfos()!!.size) {
        currentPosition()
      } else {
        position
      }
      // Goes through onTabSelected, which fetches that tab's data.
      selectTab(curPostion)
    } else if (isCurTabDataNull()) {
      updateContentType(ContentType.NETWORK_NONE)
    } else {
      updateContentType(ContentType.NORMAL)
    }
  }

  override fun onStart() {
    super.onStart()

    val user = UserSession.getInstance().user
    // Checked on every start, so a session lost in the background sends the user to login.
    if (user == null) {
      LoginActivity.start(this)
      this.finish()
    } else {
      updateAlbumsInfo()
    }
  }

  private fun checkAccountStatus(result: Result<Any>){
    AppLogger.info(TAG, "accountObserver: $result")
    if(result.isFailure){
      // A failure without a message shows no dialog.
      val message = result.exceptionOrNull()?.message ?: return
      val activity = this
      // forceConfirm keeps the user on this dialog until logout is confirmed.
      ConfirmDialog.newNotice(message,
              confirmText = getString(R.string.hf), forceConfirm = true)
              .setCallback(object : DialogCallbacks.SimpleCallback() {
                override fun onDialogPositiveClick(view: View) {
                  super.onDialogPositiveClick(view)
                  activity.logout()
                }
              })

              .show(supportFragmentManager,"force_logout")
    }
  }

  private fun logout() {
    val activity = this
    AuthHelper.logoutAsync(activity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              // logout event
              LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.cyvofen.ireading.action.logout"))
              // reopen home, which then goes to the login page
              activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                // Handled in onNewIntent, which opens login and finishes.
                putExtra(ARG_LOGOUT, true)
              })
            }, {
              AppLogger.error(TAG, it.toString())
              Toast.makeText(activity, R.string.mq, Toast.LENGTH_SHORT).show()
            })
  }

  /** The mine tab's logout asks first; cancelling does nothing. */
  override fun tryLogout() {
    CustomDialog.CustomDialogBuilder(this)
            .setMessage("退出当前账号")
            .setPositiveButton("确定") { _, _ -> logout() }
            .setNegativeButton("取消", null)
            .create()
            .show()
  }

  override fun getCheckUnreadTimes(): CheckUnreadTimes? = mCheckUnreadTimes

  // The plan tab here keeps its plan as PlanData, and no page hosted here shares or reports a check-in.
  override fun getCurrentPlan(): CurrentPlan? = null

  override fun notifyDakable(dakable: Boolean) {}

  override fun share(params: ShareParams) {}

  private fun tryShowingScholarMemberPrompt() {
    // Shown only for a negative remainder; missing user info counts as 0, so no prompt.
    val remain = (application as? ReadApp)?.userInfo?.membershipRemains ?: 0
    if (remain < 0) {
      val trace = PromptRecords
      val uid = UserSession.getInstance().user?.userId ?: 0
      if (trace.shouldShowScholarPrompt(this, uid)) {
        // 避免重复弹窗
        if (supportFragmentManager.findFragmentByTag("scholar_member_prompt") == null) {
          ScholarMembershipOverDialog()
              .setOnConfirm {
                logEvent("scholar_popup_click")
              }
              .show(supportFragmentManager, "scholar_member_prompt")

          logEvent("scholar_popup")
          // Recorded per uid, with 0 when no user is present.
          trace.markScholarPromptShown(this, UserSession.getInstance().user?.userId ?: 0)
        }
      }
    }
  }

  private fun logEvent(eventName: String) {
    // Every scholar popup event carries channel package_index and the renewal source for -1.
    mModel.postStatistics(eventName, StatParams.of(
        arrayOf("channel", "renewal"),
        arrayOf<Any?>("package_index", RenewalTracker.source(-1))))
  }

  private fun toastNetworkError() {
    Toast.makeText(this, com.cyvofen.ireading.R.string.h6, Toast.LENGTH_SHORT).show()
  }
}
