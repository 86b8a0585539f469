/*
 * Shows the user's reading plan in one of several layouts, chosen from the plan data of an
 * activity-scoped HomeModel, and opens the screens and share dialogs reached from that layout.
 * LiveData observers registered in onCreate store incoming plan, short-info and punch data in
 * fields. Plan updates go through onPlanChanged to updatePlanView, which classifies the plan with
 * getPlanType and then sets the visibility, text and click handlers of every section for that
 * state. Views are looked up through findViewCached, whose map is emptied in onDestroyView, and
 * the host learns each resulting PlanType through OnPlanInteraction. Punch dialogs are shown under
 * fixed child-fragment tags and get activity results forwarded from onActivityResult.
 */
package com.cyvofen.ireading.fragment.plan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp
import com.cyvofen.ireading.activity.LevelActivity
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.activity.mine.LoginActivity
import com.cyvofen.ireading.activity.plan.AdjustActivity
import com.cyvofen.ireading.activity.plan.CustomizeActivity
import com.cyvofen.ireading.activity.plan.FinishedArticlesActivity
import com.cyvofen.ireading.activity.plan.ReadingCalendarActivity
import com.cyvofen.ireading.control.ui.help.HelpNavigator
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.fragment.dialog.AlbumPunchDialog
import com.cyvofen.ireading.fragment.dialog.AlbumPunchPosterDialog
import com.cyvofen.ireading.fragment.dialog.AlbumPunchWrapper
import com.cyvofen.ireading.fragment.dialog.DailyPunchDialog
import com.cyvofen.ireading.fragment.dialog.DailyPunchPosterDialog
import com.cyvofen.ireading.model.event.PackageProgressEvent
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.model.view.HomeModel
import com.cyvofen.ireading.model.view.PlanData
import com.cyvofen.ireading.preference.SettingPreferences
import com.cyvofen.ireading.view.widget.AlbumCoverView
import com.squareup.picasso.Callback
import com.wefika.flowlayout.FlowLayout
import org.greenrobot.eventbus.EventBus
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Call order matters: the model is obtained in onCreate, views are prepared in onViewCreated, and
 * the first real render happens when the LiveData observers become active.
 */
class PlanFragment : Fragment() {

    /**
     * Hides the calendar section and inflates the empty-state stub on first use. A ViewStub leaves
     * the hierarchy once inflated, so the inflated view is kept in mEmptyArea and reused on later
     * calls instead of looking for the stub again.
     */
    private fun showEmptyView() {
        val layout = findViewCached(R.id.calendar) as FrameLayout
        layout.visibility = View.GONE
        var view = mEmptyArea
        if (view == null) {
            val empty_stub = findViewCached(R.id.empty_stub) as ViewStub?
            view = empty_stub?.inflate() ?: return
            mEmptyArea = view
        }

        val emptyActionLayout: View? = view.findViewById(R.id.empty_action)
        // The handler is set on every call; setting it again only replaces the previous one.
        emptyActionLayout?.setOnClickListener(::onEmptyActionClick)
    }

    /**
     * A logged-in user with a plan goes either to customizing at the stored level or to a level
     * test. A logged-in user with no plan data gets no reaction, and a logged-out user is sent to
     * login.
     */
    private fun onEmptyActionClick(v: View) {
        if (UserSession.getInstance().isLoggedIn) {
            val plan = curPlan?.currentPlan
            if (plan != null) {
                val profiledLevel = plan.readLevel
                // Example: readLevel 3 customizes at level 3, while readLevel 0 or a negative
                // value takes the level-test path.
                if (profiledLevel > 0) {
                    //有应试级别，根据该级别继续定制
                    CustomizeActivity.start(requireActivity(),
                            profiledLevel)
                } else {
                    //无应试级别，应试水平测试，初始定制
                    LevelActivity.start(requireActivity(), true)
                }
            }
        } else {
            LoginActivity.start(requireActivity())
        }
    }

    /**
     * Set only when the host context implements OnPlanInteraction; otherwise state changes are not
     * reported.
     */
    private var mListener: OnPlanInteraction? = null

    /**
     * Inflated empty-state view; cleared in onDestroyView because it belongs to the old view
     * hierarchy.
     */
    private var mEmptyArea: View? = null

    /**
     * Latest short info from the model, nulls included. onAdjustClick needs it, and the album-done
     * cover reads its scholar flag.
     */
    private var currentPlanShortInfo: CurrentPlanShortInfo? = null

    /**
     * Keeps only the last non-null value from the model, except that the album-done render sets it
     * back to null before asking for new album punch data. The album punch holders build their
     * dialogs from it.
     */
    private var dakaPackageInfo: DakaPackageInfo? = null
    /**
     * Last non-null daily punch info; the daily dialogs are built from whatever value it holds
     * when they are first accessed.
     */
    private var dakaInfo: DakaInfo? = null

    /**
     * Shared with the host activity and assigned in onCreate, so reading it any earlier throws.
     */
    private lateinit var mModel: HomeModel

    /**
     * Plan used by the previous updatePlanView call; it is read only to compute mPreviousPlanType.
     */
    private var previousPlan: PlanData? = null

    /**
     * Latest non-null plan; a null update leaves it unchanged.
     */
    private var curPlan: PlanData? = null

    /**
     * Observers are kept in fields and registered in onCreate with the fragment as lifecycle
     * owner. They therefore receive values only while the fragment is started, which is after
     * onViewCreated has prepared the views.
     */
    private val mPlanObserver = Observer<PlanData?> {
        onPlanChanged(it)
    }

    private val mCurrentPlanShortInfoObserver = Observer<CurrentPlanShortInfo?> {
        updateCurrentPlanShortInfo(it)
    }

    private val mDakaPackageObserver = Observer<DakaPackageInfo?> {
        updateDakaPackageInfo(it)
    }

    private val mDakaObserver = Observer<DakaInfo?> {
        updateDakaInfo(it)
    }

    /**
     * Maps view ids to views of the current hierarchy. Only views that were found are stored, so a
     * missing id is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Layout states from getPlanType: NONE when there is nothing to show, EMPTY for the empty
     * state, NORMAL while any of today's articles is unread, TODAY_DONE once today's list is read,
     * and ALBUM_DONE once every article of the package is finished.
     */
    enum class PlanType {
        NONE,
        EMPTY,
        NORMAL,
        TODAY_DONE,
        ALBUM_DONE
    }

    /**
     * State of the previously rendered plan, recomputed from previousPlan on each render;
     * mPlanType is the state now on screen.
     */
    private var mPreviousPlanType: PlanType = PlanType.NONE
    private var mPlanType: PlanType = PlanType.NONE

    /**
     * Keeps the host as the listener only if it implements the callback interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnPlanInteraction) {
            mListener = context
        }
    }


    /**
     * ViewModelProviders.of(activity) scopes the model to the host activity, so every fragment of
     * that activity that asks for HomeModel gets the same instance and LiveData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mModel = ViewModelProviders.of(activity!!).get(HomeModel::class.java)
        mModel.planLiveData.observe(this, mPlanObserver)
        mModel.shortInfoLiveData.observe(this, mCurrentPlanShortInfoObserver)
        mModel.dakaPackageLiveData.observe(this, mDakaPackageObserver)
        mModel.dakaLiveData.observe(this, mDakaObserver)
    }

    /**
     * The root layout holds the sections for all plan states; updatePlanView toggles their
     * visibility instead of inflating a layout per state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cq, container, false)
    }

    /**
     * Wires the calendar and adjust buttons, styles the article pager, sizes the recommended-album
     * covers and shows a provisional state before any plan data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val calendarBtn = view.findViewById<ImageView>(R.id.open_calendar)
        calendarBtn.setOnClickListener(::onCalendarClick)

        val adjustBtn = view.findViewById<TextView>(R.id.btn_adjust)
        adjustBtn.setOnClickListener(::onAdjustClick)

        // The side padding, with clipToPadding off, lets the neighbouring pages show in the padded
        // margins, and pageMargin sets the gap between pages.
        val pager = findViewCached(R.id.vpg_article_container) as ViewPager
        pager.pageMargin = resources.getDimensionPixelSize(R.dimen.nt)
        pager.clipToPadding = false
        val padLR = resources.getDimensionPixelSize(R.dimen.nu)
        pager.setPadding(padLR, 0, padLR, 0)

        // Cover width is a quarter of the screen width minus two dw, minus two nk, plus two c1, in
        // integer pixels, and the height keeps a 76:100 width-to-height ratio. Example: a 1080 px
        // screen with dw 40, nk 20 and c1 10 gives (1080 − 80 − 40 + 20) / 4 = 245 px wide and 245
        // × 100 / 76 ≈ 322 px high.
        val maxWidth = ((CommonUtils.getScreenWidth(activity!!) -
                resources.getDimensionPixelSize(R.dimen.dw) * 2 -
                resources.getDimensionPixelSize(R.dimen.nk) * 2 +
                resources.getDimensionPixelSize(R.dimen.c1) * 2) / 4)
        val maxHeight = (maxWidth * 100 / 76f).toInt()

        // Every child of the side cover container gets the same size, and the new values are set
        // before the first layout pass.
        val count = (findViewCached(R.id.side_cover_container) as LinearLayout).childCount
        for (i in 0 until count) {
            val childView = (findViewCached(R.id.side_cover_container) as LinearLayout).getChildAt(i)
            val lp = childView.layoutParams
            lp.width = maxWidth
            lp.height = maxHeight
        }

        // When the application is not a ReadApp or has no user info, nothing more is set here and
        // the view waits for plan data.
        val userInfo = (context?.applicationContext as? ReadApp)?.userInfo
        if (userInfo != null) {
            // Plan id 0 shows the empty state at once. Any other id shows the calendar and article
            // sections with the loading animation, and reports NORMAL before the real plan has
            // been classified.
            if (userInfo.curPlanId == 0) {
                updatePlanView(true)
            } else {
                (findViewCached(R.id.calendar) as FrameLayout).visibility = View.VISIBLE
                (findViewCached(R.id.article) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.article) as LinearLayout).setBackgroundResource(R.drawable.lk)

                (findViewCached(R.id.plan_main_loading) as GifImageView).visibility = View.VISIBLE
                mListener?.onPlanStateChanged(PlanType.NORMAL)
            }
        }
    }

    /**
     * Forwards the result to the punch dialogs that are waiting for one. Each pair is checked only
     * after its punch info has arrived, so the dialogs are not first created here from null info.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //提交打卡场景检查
        if (dakaInfo != null) {
            //每日打卡
            if (mDailyPunchDialog.hasPendingResult()) {
                mDailyPunchDialog.onActivityResult(requestCode, resultCode, data)
            }

            //海报打卡
            if (mDailyPunchPosterDialog.hasPendingResult()) {
                mDailyPunchPosterDialog.onActivityResult(requestCode, resultCode, data)
            }
        }

        // Reading mAlbumPunchDialog goes through its holder. A dialog with a pending result is
        // returned as it is, so both reads in each check below get the same instance.
        if (dakaPackageInfo != null) {
            //专辑打卡
            if (mAlbumPunchDialog.hasPendingResult()) {
                mAlbumPunchDialog.onActivityResult(requestCode, resultCode, data)
            }

            //海报打卡
            if (mAlbumPunchPosterDialog.hasPendingResult()) {
                mAlbumPunchPosterDialog.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Drops cached views and the empty-area view so nothing from the destroyed hierarchy is reused
     * when a new view is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        mEmptyArea = null
    }

    /**
     * Returns the cached view for id, or looks it up in the current view and caches it. It returns
     * null when the fragment has no view or the id is absent.
     */
    fun findViewCached(id : Int): View? {
        var view : View? = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Receives the PlanType after each completed render, and also NORMAL early from onViewCreated
     * while a plan is still loading.
     */
    interface OnPlanInteraction {
        fun onPlanStateChanged(type : PlanType)
    }

    /**
     * Serves a fixed list of pre-built article fragments; each NORMAL render creates a new
     * adapter.
     */
    inner class ArticlePagerAdapter(fm: FragmentManager, private val mFrags: List<PlanArticleFragment>):
            FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = mFrags.size

        override fun getItem(position: Int): Fragment = mFrags[position]
    }


    /**
     * Created once, on first access, from dakaInfo as it is at that moment; later changes to
     * dakaInfo do not rebuild it. mDailyPunchPosterDialog follows the same rule.
     */
    private val mDailyPunchDialog: DailyPunchDialog by lazy {
        DailyPunchDialog.newInstance(dakaInfo)
    }

    private val mDailyPunchPosterDialog: DailyPunchPosterDialog by lazy {
        DailyPunchPosterDialog.newInstance(dakaInfo)
    }

    /**
     * Keeps the dialog built from the current dakaPackageInfo, and builds it again when that info
     * has changed while the dialog is neither showing nor waiting for a result.
     */
    private class PunchDialogHolder<D : AlbumPunchWrapper>(private val build: (DakaPackageInfo?) -> D) {
        /**
         * Last dialog built, returned again while it is added, waiting for a result, or built from
         * the same info.
         */
        private var dialog: D? = null
        /**
         * Info object the dialog was built from, compared by reference.
         */
        private var builtFrom: DakaPackageInfo? = null

        fun get(info: DakaPackageInfo?): D {
            val current = dialog
            // Reuse is by reference. A new DakaPackageInfo with equal contents still causes a
            // rebuild when the old dialog is idle, while a dialog that is added or has a pending
            // result is kept even if the info has changed or become null.
            if (current != null && (current.isAdded || current.hasPendingResult() || builtFrom === info)) {
                return current
            }
            return build(info).also {
                dialog = it
                builtFrom = info
            }
        }
    }

    /**
     * Album punch dialogs are fetched through their holders on every read, so they follow changes
     * to dakaPackageInfo.
     */
    private val mAlbumPunchDialogHolder = PunchDialogHolder { AlbumPunchDialog.newInstance(it) }
    private val mAlbumPunchDialog: AlbumPunchDialog
        get() = mAlbumPunchDialogHolder.get(dakaPackageInfo)

    private val mAlbumPunchPosterDialogHolder = PunchDialogHolder { AlbumPunchPosterDialog.newInstance(it) }
    private val mAlbumPunchPosterDialog: AlbumPunchPosterDialog
        get() = mAlbumPunchPosterDialogHolder.get(dakaPackageInfo)

    private fun onCalendarClick(v: View) {
        ReadingCalendarActivity.start(context!!)
    }

    /**
     * Does nothing until a plan with a positive package id and the short info are both loaded;
     * request code 1 is passed along with the short info.
     */
    private fun onAdjustClick(v: View) {
        val plan = curPlan?.currentPlan ?: return
        if (plan.packageId <= 0) {
            return
        }
        val shortInfo = currentPlanShortInfo ?: return
        AdjustActivity.startForResult(activity!!, shortInfo, 1)
    }

    /**
     * Renders the plan in curPlan, or the empty state when emptyStatus is true. Each state branch
     * sets every section it uses, because a section made visible by an earlier state stays visible
     * unless it is changed.
     */
    private fun updatePlanView(emptyStatus: Boolean = false) {
        if (emptyStatus) {
            mPlanType = PlanType.EMPTY
            showEmptyView()
            mListener?.onPlanStateChanged(mPlanType)
            return
        }

        val plan = curPlan?.currentPlan
        val todayArticle = curPlan?.articleToday
        val planType = getPlanType(plan, todayArticle)
        // An empty state already on screen is kept when the new data gives NONE. This return also
        // leaves the loading animation and the listener untouched.
        if (mPlanType == PlanType.EMPTY && planType == PlanType.NONE) {
            return
        }

        mPlanType = planType

        // previousPlan is read before it is replaced, so mPreviousPlanType describes the plan of
        // the last render, not the current one.
        val prev = previousPlan?.currentPlan
        val prevTodayArticle = previousPlan?.articleToday
        mPreviousPlanType = getPlanType(prev, prevTodayArticle)
        previousPlan = curPlan

        val articleLayout = findViewCached(R.id.article) as LinearLayout
        // The article section and its background are shown only for NORMAL, TODAY_DONE and
        // ALBUM_DONE.
        articleLayout.visibility = if (mPlanType != PlanType.NONE && mPlanType != PlanType.EMPTY) {
            (findViewCached(R.id.article) as LinearLayout).setBackgroundResource(R.drawable.lk)
            View.VISIBLE
        } else {
            View.GONE
        }

        when (mPlanType) {
            // NORMAL shows the plan info, today's stats and the article pager, and hides the
            // done-state areas.
            PlanType.NORMAL -> {
                (findViewCached(R.id.calendar) as FrameLayout).visibility = View.VISIBLE
                (findViewCached(R.id.plan_info_layout) as LinearLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.plan_today_stat_area) as RelativeLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.vpg_article_container) as ViewPager).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.plan_area_layout) as RelativeLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_area) as FrameLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_recommend_container) as RelativeLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.tv_plan_today_progress) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_help) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.album_done_customize) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_area_stage1) as LinearLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.btn_adjust) as TextView).apply {
                    isEnabled = true
                }

                (findViewCached(R.id.plan_subtitle_left) as TextView).apply {
                    text = resources.getString(R.string.`is`)
                }

                // The block stops early when the plan or today's articles are missing, which
                // leaves the earlier texts in place.
                curPlan?.apply {
                    val plan = curPlan?.currentPlan ?: return@apply
                    val todayArticle = curPlan?.articleToday ?: return@apply

                    showPlanInfo(plan)
                    (findViewCached(R.id.tv_plan_today_progress) as TextView).apply {
                        // The count shown is capped by the length of today's sequence. Example:
                        // articlePerDay 3 with a sequence of 2 ids shows finishedToday against 2;
                        // with no sequence the cap is 0.
                        val nextId = plan.articlePerDay.coerceAtMost(todayArticle.sequence?.size ?: 0)
                        text = resources.getString(R.string.it,
                                plan.finishedToday,
                                nextId)
                    }
                }

                (findViewCached(R.id.vip_scholar_tip_layout) as FrameLayout).setOnClickListener(::onScholarClick)

                // One pager page per article in today's list.
                val frags = ArrayList<PlanArticleFragment>()

                // Article pages call this first; it returns whether the scholar tip was shown.
                val listener = object : PlanArticleFragment.OnArticleReadingListener {
                    override fun onArticleClick(): Boolean {
                        return showScholarTip()
                    }
                }

                curPlan?.articleToday?.run {
                    // A single article gets position 0. With several, each gets its 1-based index
                    // in the id sequence: article 13 in sequence [11, 12, 13] gets 3, and an id
                    // missing from the sequence gets 0. An empty or null list adds no pages.
                    if (articles?.size == 1) {
                        val frag = PlanArticleFragment.newInstance(articles!![0], 0)
                        frag.setArticleReadingListener(listener)
                        frags.add(frag)
                    } else {
                        val realArticles = this.articles
                        if (realArticles != null) {
                            for (i in realArticles.indices) {
                                val frag = PlanArticleFragment.newInstance(realArticles[i],
                                        sequence!!.indexOf(realArticles[i].articleId) + 1)
                                frag.setArticleReadingListener(listener)
                                frags.add(frag)
                            }
                        }
                    }
                }

                val pager = findViewCached(R.id.vpg_article_container) as ViewPager
                // Each render installs a new adapter holding the freshly built fragments.
                pager.adapter = ArticlePagerAdapter(childFragmentManager, frags)
                (findViewCached(R.id.tv_plan_today_progress) as TextView).setOnClickListener(::onArticleClick)
                (findViewCached(R.id.article) as LinearLayout).clipChildren = true
                (findViewCached(R.id.article) as LinearLayout).clipToPadding = true
            }

            // TODAY_DONE keeps the plan info and stats, and replaces the pager with the completed
            // area: thumbnails of today's articles, help, the daily punch entry and the
            // next-article entry.
            PlanType.TODAY_DONE -> {
                (findViewCached(R.id.calendar) as FrameLayout).visibility = View.VISIBLE

                (findViewCached(R.id.plan_info_layout) as LinearLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.plan_today_stat_area) as RelativeLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.vpg_article_container) as ViewPager).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.plan_area_layout) as RelativeLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_completed_area) as FrameLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_recommend_container) as RelativeLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.tv_plan_today_progress) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_help) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.album_done_customize) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_area_stage1) as LinearLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_open_album_wp) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_open_next_plan_sep) as Space).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_open_next_plan) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.plan_subtitle_left) as TextView).apply {
                    text = resources.getString(R.string.ir)
                }

                curPlan?.apply {
                    val plan = curPlan?.currentPlan ?: return@apply

                    showPlanInfo(plan)
                }

                val layoutInflater = LayoutInflater.from(context)
                // urlDimension serves as the negative left margin that overlaps the avatars. The
                // row is emptied first, so a repeated render does not stack a second set of
                // thumbnails.
                val urlDimension = resources.getDimensionPixelSize(R.dimen.nn)
                (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).removeAllViews()

                curPlan?.apply {
                    val todayArticle = curPlan?.articleToday ?: return@apply

                    // A null article list adds no thumbnails. Thumbnails are added in reverse
                    // list order: with 3 articles, indices 2, 1, 0. Every avatar after the first
                    // is pulled left by urlDimension so the avatars overlap.
                    val finished = todayArticle.articles ?: return@apply
                    val avatarSize = finished.size
                    for (i in 0 until avatarSize) {
                        val pos = i
                        val imageView = layoutInflater.inflate(R.layout.dj,
                                findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout?, false) as ImageView
                        if (pos > 0) {
                            (imageView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = -urlDimension
                        }

                        PicassoUtil.loadImage(imageView, finished[avatarSize - 1 - pos].thumbnail, R.drawable.lv)
                        (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).addView(imageView)
                    }
                }

                // The finished-articles screen opens from the avatars only when at least one
                // avatar was added.
                if ((findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).childCount > 0) {
                    (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).setOnClickListener(::onFinishedArticlesClick)
                }

                (findViewCached(R.id.today_done_help) as TextView).setOnClickListener(::onHelpClick)
                (findViewCached(R.id.today_done_open_next_plan) as TextView).setOnClickListener(::onLeftArticlesClick)

                (findViewCached(R.id.btn_adjust) as TextView).apply {
                    isEnabled = true
                }

                (findViewCached(R.id.today_done_open_album_wp) as TextView).setOnClickListener(::onDailyPunchClick)

                // The fireworks view must hold a GifDrawable for this cast to succeed; the
                // animation is started on each render of this state.
                val gifDrawable = (findViewCached(R.id.fireworks_gif) as GifImageView).drawable
                (gifDrawable as GifDrawable).start()

                (findViewCached(R.id.article) as LinearLayout).clipChildren = true
                (findViewCached(R.id.article) as LinearLayout).clipToPadding = true

                // Requests daily punch data from the model on every render of this state. Until
                // dakaInfo is set, onDailyPunchClick only shows a message.
                mModel.loadDailyPunch()
            }

            // ALBUM_DONE hides the plan info, stats, pager and daily areas. The completed-album
            // area shows the package cover, a customize entry, recommended albums and the album
            // punch entry, the adjust button is disabled, and child clipping is turned off,
            // whereas the other states turn it on.
            PlanType.ALBUM_DONE -> {
                (findViewCached(R.id.calendar) as FrameLayout).visibility = View.VISIBLE

                (findViewCached(R.id.plan_info_layout) as LinearLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.plan_today_stat_area) as RelativeLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.vpg_article_container) as ViewPager).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.plan_area_layout) as RelativeLayout).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_area) as FrameLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.tv_plan_today_progress) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_help) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.album_done_customize) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_completed_area_stage1) as LinearLayout).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_open_album_wp) as TextView).apply {
                    visibility = View.VISIBLE
                }

                (findViewCached(R.id.today_done_open_next_plan_sep) as Space).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_open_next_plan) as TextView).apply {
                    visibility = View.GONE
                }

                (findViewCached(R.id.today_done_completed_avatar_layout) as FlowLayout).apply {
                    visibility = View.GONE
                }

                // Cover, scholar badge and click handler are set only when a current plan exists;
                // the badge stays off when the short info is missing.
                val coverView = findViewCached(R.id.today_album_wp_entry) as AlbumCoverView
                curPlan?.currentPlan?.let { plan ->
                    coverView.setCoverUrl(plan.packageImg)
                    coverView.setScholar(currentPlanShortInfo?.mAlbumInfo?.isScholar == true)
                    coverView.setOnClickListener { onAlbumCoverClick(plan, it) }
                }

                (findViewCached(R.id.album_done_customize) as TextView).setOnClickListener(::onCustomizeClick)

                curPlan?.apply {
                    val plan = curPlan?.currentPlan ?: return@apply

                    val recommends = plan.recommendedAlbums
                    if (recommends != null && !recommends.isEmpty()) {
                        (findViewCached(R.id.today_done_recommend_container) as RelativeLayout).apply {
                            visibility = View.VISIBLE
                        }

                        // All side cover slots are hidden first, then shown again one by one for
                        // each recommendation that has a matching slot.
                        val size = (findViewCached(R.id.side_cover_container) as LinearLayout).childCount
                        for (i in 0 until size) {
                            val childView = (findViewCached(R.id.side_cover_container) as LinearLayout).getChildAt(i)
                            childView.visibility = View.GONE
                        }

                        // Slots are found by the tags recommend_1, recommend_2 and so on, and a
                        // recommendation without such a tag is skipped. With 5 recommendations and
                        // 3 tagged slots, the last 2 are not shown.
                        for (pos in recommends.indices) {
                            val recommend = recommends[pos]

                            val tag = "recommend_" + (pos + 1)
                            val recommendCover = (findViewCached(R.id.side_cover_container) as LinearLayout)
                                    .findViewWithTag<ImageView>(tag) ?: continue
                            // The cover's parent FrameLayout is its slot; making it visible undoes
                            // the hiding above.
                            val coverContainer = recommendCover.parent as FrameLayout
                            coverContainer.visibility = View.VISIBLE

                            // The side_cover_N view with the same number is shown only after the
                            // image loads, and only if the fragment is still attached and its
                            // activity is not finishing. A failed load leaves it hidden.
                            PicassoUtil.loadImage(recommendCover, recommend.img, R.drawable.lu, object : Callback {
                                override fun onSuccess() {
                                    if (this@PlanFragment.context == null) {
                                        return
                                    }
                                    val hostActivity = this@PlanFragment.activity
                                    if (hostActivity == null || hostActivity.isFinishing) {
                                        return
                                    }

                                    (findViewCached(R.id.side_cover_container) as LinearLayout).run {
                                        val tag2 = "side_cover_" + (pos + 1)
                                        findViewWithTag<View>(tag2)?.apply { visibility = View.VISIBLE }
                                    }
                                }

                                override fun onError(e: Exception?) {}
                            })
                            recommendCover.setOnClickListener { view: View ->
                                onRecommendAlbumClick(recommend, view)
                            }
                        }
                    }
                }

                // Punch info from an earlier package is dropped before new album punch data is
                // requested. The punch entry therefore shows the not-ready message until a new
                // non-null value arrives.
                dakaPackageInfo = null

                mModel.loadAlbumPunch()

                (findViewCached(R.id.side_cover_container) as LinearLayout).visibility = View.VISIBLE

                (findViewCached(R.id.btn_adjust) as TextView).apply {
                    isEnabled = false
                }

                (findViewCached(R.id.today_done_open_album_wp) as TextView).setOnClickListener(::onAlbumPunchClick)
                (findViewCached(R.id.article) as LinearLayout).clipChildren = false
                (findViewCached(R.id.article) as LinearLayout).clipToPadding = false

                curPlan?.apply {
                    val plan = curPlan?.currentPlan ?: return@apply

                    // Posts the package id and size on the default EventBus; in this state
                    // packageFinished equals packageSize.
                    EventBus.getDefault().post(PackageProgressEvent(plan.packageId, plan.packageSize))
                }

                // The Lottie animation plays again on each render of this state.
                val cover = findViewCached(R.id.today_album_completed_avatar) as LottieAnimationView
                cover.playAnimation()
            }

            // EMPTY from getPlanType, for example when articlePerDay is 0, shows the same empty
            // view as emptyStatus does.
            PlanType.EMPTY -> {
                showEmptyView()
            }

            // NONE changes no section; only the loading animation below is hidden.
            PlanType.NONE -> {}
        }

        (findViewCached(R.id.plan_main_loading) as GifImageView).visibility = View.GONE

        mListener?.onPlanStateChanged(mPlanType)
    }

    /**
     * Fills the plan header with the daily count, package image and name, and the
     * finished-of-total text. The progress bar uses max packageSize and progress packageFinished,
     * so 12 of 30 draws it 40% full.
     */
    private fun showPlanInfo(plan: CurrentPlan) {
        (findViewCached(R.id.tv_plan_daily_article_count) as TextView).text = plan.articlePerDay.toString()
        PicassoUtil.loadImage((findViewCached(R.id.tv_plan_album_bg) as ImageView), plan.packageImg, R.drawable.lv)
        (findViewCached(R.id.tv_plan_album_name) as TextView).text = plan.packageNameCn
        (findViewCached(R.id.tv_plan_progress_desc) as TextView).text = getString(
                R.string.j_,
                plan.packageFinished,
                plan.packageSize
        )
        (findViewCached(R.id.pb_plan_album_progress) as ProgressBar).max = plan.packageSize
        (findViewCached(R.id.pb_plan_album_progress) as ProgressBar).progress = plan.packageFinished
        (findViewCached(R.id.tv_plan_album_name) as TextView).setOnClickListener { onPackageNameClick(plan, it) }
    }

    /**
     * Opens the package detail with anyState false, while the album-done cover passes true.
     */
    private fun onPackageNameClick(plan: CurrentPlan, v: View) {
        AlbumDetailActivity.start(context!!, plan.packageId,
                anyState = false, fromPlan = true)
    }

    // 非会员打开会员课文时，先弹出会员提示
    private fun showScholarTip(): Boolean {
        // Returns true only when the tip was shown, which needs today's data, a non-member user
        // and a scholar article first in today's list; callers then skip opening the article. Only
        // the first article is checked.
        val todayArticle = curPlan?.articleToday
        if (todayArticle == null || todayArticle.isScholarMember) {
            return false
        }

        val article = todayArticle.articles?.get(0) ?: return false
        if (article.isArticleScholar) {
            val scholarFrame = findViewCached(R.id.vip_scholar_tip_layout) as FrameLayout

            scholarFrame.visibility = View.VISIBLE
            // The tip slides down by the ek dimension over 300 ms and is raised above its siblings
            // when it arrives. This listener stays on the view's animator until hideScholarTip
            // sets its own.
            scholarFrame.animate().setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    (findViewCached(R.id.vip_scholar_tip_layout) as FrameLayout).bringToFront()
                }
            })
                    .translationY(resources.getDimensionPixelSize(R.dimen.ek).toFloat())
                    .setDuration(300)
                    .start()

            // Hiding starts 3300 ms after showing, so the tip rests for about 3000 ms after its
            // 300 ms slide.
            scholarFrame.postDelayed({ hideScholarTip() }, 3300)
            return true
        }

        return false
    }

    /**
     * Slides the tip back to translation 0 over 300 ms, brings the calendar to the front as the
     * slide starts, and hides the tip when it ends.
     */
    private fun hideScholarTip() {
        (findViewCached(R.id.vip_scholar_tip_layout) as FrameLayout).animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        (findViewCached(R.id.vip_scholar_tip_layout) as FrameLayout).visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        (findViewCached(R.id.calendar) as FrameLayout).bringToFront()
                    }
                })
                .start()
    }

    /**
     * The checks run in order and the first match wins. A full package beats everything, so 20
     * finished of size 20 is ALBUM_DONE even with articlePerDay 0, while size 0 never counts as
     * done. After that, articlePerDay 0 is EMPTY, any unread article is NORMAL, and otherwise
     * existing today data gives TODAY_DONE. No plan, or no today data, gives NONE.
     */
    private fun getPlanType(plan: CurrentPlan?, todayArticle: ArticleToday?): PlanType {
        if (plan == null) {
            return PlanType.NONE
        }

        var type: PlanType? = null

        if (plan.packageFinished == plan.packageSize && plan.packageSize > 0) {
            type = PlanType.ALBUM_DONE
        } else if (plan.articlePerDay == 0) {
            type = PlanType.EMPTY
        } else if (todayArticle?.articles?.let { isAllRead(it) } == false) {
            type = PlanType.NORMAL
        } else if (todayArticle != null) {
            type = PlanType.TODAY_DONE
        }

        return type ?: PlanType.NONE
    }

    /**
     * Returns true for an empty list, so a day with no articles counts as read.
     */
    private fun isAllRead(items: List<ArticleInfoNew>): Boolean {
        for (item in items) {
            if (!item.isRead) {
                return false
            }
        }
        return true
    }

    /**
     * Stores nulls as well, unlike the punch updates.
     */
    private fun updateCurrentPlanShortInfo(info: CurrentPlanShortInfo?) {
        currentPlanShortInfo = info
    }

    /**
     * Null values are ignored, so the last info received is kept.
     */
    private fun updateDakaInfo(info: DakaInfo?) {
        if (info != null) {
            dakaInfo = info
        }
    }

    /**
     * Same rule as updateDakaInfo: a null value keeps the previous info.
     */
    private fun updateDakaPackageInfo(info: DakaPackageInfo?) {
        if (info != null) {
            dakaPackageInfo = info
        }
    }

    /**
     * A null update still re-renders, using the plan already held in curPlan.
     */
    private fun onPlanChanged(planData: PlanData?) {
        if (planData != null) {
            curPlan = planData
        }

        updatePlanView()
    }

    private fun onHelpClick(v: View) {
        HelpNavigator.show(context!!)
    }

    /**
     * Two checks run in order: a share app must be installed, then daily punch info must be
     * loaded. Each failure shows a short toast and stops.
     */
    private fun onDailyPunchClick(v: View) {
        //检测是否已经安装分享应用
        if (!CommonUtils.isAnyShareAppInstalled(activity!!)) {
            Toast.makeText(context, R.string.bc, Toast.LENGTH_SHORT).show()
            return
        }

        if (dakaInfo == null) {
            Toast.makeText(context, R.string.bb, Toast.LENGTH_SHORT).show()
            return
        }

        Log.d(TAG, "dakaInfo not null")

        // Preference value 1, the default, picks the poster dialog; any other value picks the
        // plain daily dialog.
        val punchType = if (SettingPreferences.getInt(context!!, "pref_punch_type", 1) == 1) PUNCH_TYPE_DAILY_POSTER else PUNCH_TYPE_DAILY_NORMAL
        showPunchDialog(punchType)
    }

    /**
     * A dialog is shown only if no fragment with its tag is in the child fragment manager, so a
     * second tap while one is open shows nothing new. The tags daily, album, daily_poster and
     * album_poster keep the four kinds apart.
     */
    private fun showPunchDialog(which: Int) {
        when (which) {
            PUNCH_TYPE_DAILY_NORMAL -> {
                val dailyFragment = childFragmentManager.findFragmentByTag("daily")
                dailyFragment ?: mDailyPunchDialog.show(childFragmentManager, "daily")
            }

            PUNCH_TYPE_ALBUM_NORMAL -> {
                val albumFragment = childFragmentManager.findFragmentByTag("album")
                albumFragment ?: mAlbumPunchDialog.show(childFragmentManager, "album")
            }

            PUNCH_TYPE_DAILY_POSTER -> {
                val posterFragment = childFragmentManager.findFragmentByTag("daily_poster")
                posterFragment ?: mDailyPunchPosterDialog.show(childFragmentManager, "daily_poster")
            }

            PUNCH_TYPE_ALBUM_POSTER -> {
                val posterFragment = childFragmentManager.findFragmentByTag("album_poster")
                posterFragment ?: mAlbumPunchPosterDialog.show(childFragmentManager, "album_poster")
            }
        }
    }

    /**
     * Opens the first of today's remaining articles; nothing happens when the list is null or
     * empty.
     */
    private fun onLeftArticlesClick(v: View) {
        val nextArticle = curPlan?.articleToday?.leftArticles ?: return
        if (nextArticle.isNotEmpty()) {
            startReading(context!!, nextArticle[0].articleId)
        }
    }

    /**
     * Passes the device's current date, formatted as year-month-day with the China locale.
     */
    private fun onFinishedArticlesClick(v: View) {
        val context = context!!
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val date = formatter.format(Calendar.getInstance().time ?: 0)
        FinishedArticlesActivity.start(context, date)
    }

    /**
     * Runs the same scholar check as the pager pages; if no tip is shown, the first of today's
     * articles is opened.
     */
    private fun onArticleClick(v: View) {
        if (showScholarTip()) {
            return
        }

        val todayArticle = curPlan?.articleToday ?: return
        val article = todayArticle.articles?.get(0) ?: return
        startReading(context!!, article.articleId)
    }

    /**
     * The current time in milliseconds is added as the ts parameter, so each open builds a
     * different URL.
     */
    private fun onScholarClick(v: View) {
        val ts = System.currentTimeMillis()
        val url = "https://app.example/react_reading/mine/scholar_member?ts=$ts"
        WebPageLauncher.open(context, "", url, false, false, R.drawable.oj)
    }

    /**
     * Falls back to level 1 when no plan is loaded; a loaded plan's readLevel is passed as it is,
     * even when it is 0.
     */
    private fun onCustomizeClick(v: View) {
        val level = curPlan?.currentPlan?.readLevel ?: 1
        CustomizeActivity.start(context!!, level)
    }

    /**
     * Uses the same checks and preference as onDailyPunchClick, but with the album punch info and
     * dialogs.
     */
    private fun onAlbumPunchClick(v: View) {
        //检测是否已经安装分享应用
        if (!CommonUtils.isAnyShareAppInstalled(activity!!)) {
            Toast.makeText(context, R.string.bc, Toast.LENGTH_SHORT).show()
            return
        }

        if (dakaPackageInfo == null) {
            Toast.makeText(context, R.string.bb, Toast.LENGTH_SHORT).show()
            return
        }

        Log.d(TAG, "dakaPackageInfo not null")

        val punchType = if (SettingPreferences.getInt(context!!, "pref_punch_type", 1) == 1) PUNCH_TYPE_ALBUM_POSTER else PUNCH_TYPE_ALBUM_NORMAL
        showPunchDialog(punchType)
    }

    /**
     * Opens the recommended album with only its id.
     */
    private fun onRecommendAlbumClick(albumRecommendInfo: AlbumFullInfo, v: View) {
        AlbumDetailActivity.start(activity!!, albumRecommendInfo.id)
    }

    private fun onAlbumCoverClick(plan: CurrentPlan, v: View) {
        AlbumDetailActivity.start(context!!, plan.packageId,
                anyState = true, fromPlan = true)
    }

    companion object {
        private val TAG = PlanFragment::class.java.simpleName

        /**
         * These values serve only as keys for showPunchDialog; whether the poster or the plain
         * dialog is used comes from the preference.
         */
        private const val PUNCH_TYPE_DAILY_NORMAL = 0
        private const val PUNCH_TYPE_ALBUM_NORMAL = 1
        private const val PUNCH_TYPE_DAILY_POSTER = 2
        private const val PUNCH_TYPE_ALBUM_POSTER = 3

        /**
         * Creates the fragment with no arguments; all of its data comes from the shared model.
         */
        @JvmStatic
        fun newInstance(): PlanFragment {
            return PlanFragment()
        }
    }
}
