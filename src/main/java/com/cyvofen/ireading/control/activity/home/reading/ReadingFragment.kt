/*
 * Shows the home reading tab in one of two modes: today's article list for the current reading
 * package, or a punch-in (daka) card with reading stats, likes and a share button when no articles
 * are left. Data arrives two ways: the host activity pushes the current plan through
 * onRefreshCurrentPlan, and load() fetches today's articles from HttpHelper on every start. That
 * article result decides which mode is shown. Sharing goes out through the host's share(), and the
 * share callbacks come back here, where the daka flag tells a punch share from any other share.
 * Requests in loadSub are dropped on stop, while stats and punch requests in composeSub and
 * dakaSub live until destroy.
 */
package com.cyvofen.ireading.control.activity.home.reading

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.cyvofen.client.business.widget.CustomDialog
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.base.BaseViewPagerFragment
import com.cyvofen.ireading.control.activity.home.HomeNavigator
import com.cyvofen.ireading.control.activity.home.IHomePull
import com.cyvofen.ireading.control.activity.home.IHomePush
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.activity.redpacket.RedPacketFragment
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.control.webview.ui.WebViewLauncher
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.data.entities.DakaSuccedInfo
import com.cyvofen.ireading.data.entities.ThumbersItem
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.squareup.picasso.Picasso
import com.makeramen.roundedimageview.RoundedImageView

import i.g_2
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class ReadingFragment : BaseViewPagerFragment(), IHomePush {
    /**
     * Stays null if the host context does not implement IHomePull, so every use below goes through
     * a safe call and silently does nothing in that case.
     */
    private var homePull: IHomePull? = null
    /**
     * Punch identifier from getDakaInfo, put into the share URL; sharePunch does nothing while it
     * is null or empty.
     */
    private var punchInfo: String? = null
    private var packageImg: String? = null
    /**
     * Makes the package-completed dialog appear at most once per fragment instance, however often
     * refreshPunchInfo runs.
     */
    private var hasShown = false
    /**
     * Current plan's package, set by onRefreshCurrentPlan and read at click time by the header and
     * "read more" listeners.
     */
    private var packageId = 0
    /**
     * Set from the daka package response and sent as 1 or 0 in the package page query when the
     * header is tapped.
     */
    private var isUgc = false
    /**
     * Id of the first of today's articles, set in load(), passed along when opening the package
     * article list.
     */
    private var articleId = 0
    /**
     * Both flags are set in onRefreshCurrentPlan and turned into the punch type in onShareSuccess:
     * package completion outranks the daily target.
     */
    private var packageCompleted = false
    private var articleCompleted = false
    /**
     * True only between sharePunch and the next share callback, so share results from other
     * screens are not counted as punch-ins.
     */
    private var daka = false

    private var packageName = ""
    private var packageNameCn = ""
    private var strFinishedDetail = ""
    /**
     * Latest punch-success request; a newer punch moves the old one into composeSub instead of
     * cancelling it.
     */
    private var dakaSub: Subscription? = null

    /**
     * Cleared only by unsubscribe() in onDestroy; in RxJava 1 any subscription added after that is
     * unsubscribed at once.
     */
    private var composeSub = CompositeSubscription()
    /**
     * clear() in onStop cancels pending page loads but leaves the composite usable for the next
     * onStart.
     */
    private val loadSub = CompositeSubscription()

    /**
     * Resolves the host callback interface; a host of the wrong type is only logged, not treated
     * as fatal.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            homePull = context as IHomePull

        } catch (e: ClassCastException) {
            AppLogger.e(TAG, "ReadingFragment's activity does not implement IHomePull...")
        }
    }

    private val articleListAdapter by lazy {
        ArticleListAdapter(
                hostActivity
        )
    }


    private val praiseListAdapter by lazy {
        PraiseListAdapter(
                hostActivity
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.bf
    }

    override fun initViews(view: View) {
        // The listener reads packageId, packageName and articleId when tapped, so it sees whatever
        // the plan refresh and load() set last.
        getView()!!.findViewById<View>(R.id.showMore).setOnClickListener { HomeNavigator.startPackageArticles(hostActivity, packageId, packageName, articleId) }

        getView()!!.findViewById<RecyclerView>(R.id.rvList).layoutManager = object : LinearLayoutManager(hostActivity) {
            override fun h(): Boolean {
                return false
            }
        }

        getView()!!.findViewById<RecyclerView>(R.id.rvList).adapter = articleListAdapter

        // Opens the package page in a web view; the ugc query flag comes from the latest daka
        // package response.
        getView()!!.findViewById<View>(R.id.rlPackagesHeader).setOnClickListener {
            WebViewLauncher.start(hostActivity, packageName, "https://books.example/react_reading/reading/package/$packageId?ugc=${if (isUgc) 1 else 0}")
        }

        getView()!!.findViewById<View>(R.id.llFinishedDetail).setOnClickListener {
            WebViewLauncher.start(hostActivity, "计划和专辑", "https://books.example/react_reading/reading/plan")
        }

        getView()!!.findViewById<View>(R.id.btnPlan).setOnClickListener {
            WebViewLauncher.start(hostActivity, "计划和专辑", "https://books.example/react_reading/reading/plan")
        }

        articleListAdapter.setOnItemClickListener { item ->
            WebArticleReadingActivity.start(hostActivity, item.articleId)
        }

    }

    /**
     * Both loadData and onStart call load(), so the article list is fetched again each time the
     * fragment becomes visible, not just once.
     */
    override fun loadData() {
        load()
    }

    override fun onStart() {
        super.onStart()
        load()
    }

    override fun onStop() {
        // Drops in-flight page requests so their callbacks do not touch views while the fragment
        // is stopped.
        loadSub.clear()
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        // dakaSub is not always inside composeSub (only earlier ones are moved there), so it is
        // unsubscribed on its own.
        if (dakaSub != null && !dakaSub!!.isUnsubscribed) {
            dakaSub!!.unsubscribe()
        }
        composeSub.unsubscribe()
    }

    /**
     * Called by the host with the current plan; a null plan leaves every field and view as it was.
     */
    override fun onRefreshCurrentPlan(plan: CurrentPlan?) {
        if (plan != null) {
            packageId = plan.packageId
            packageName = plan.packageName
            packageNameCn = plan.packageNameCn
            view!!.findViewById<TextView>(R.id.tvBookTitle).text = plan.packageName
            packageImg = plan.packageImg
            t.a(hostActivity).a(plan.packageImg).a(view!!.findViewById<View>(R.id.ivBookCover) as ImageView?)

            strFinishedDetail = "已完成&nbsp;&nbsp;&nbsp;<big><font color='#FF9900'>" + plan.packageFinished +
                    "</font><font color='#333333'>&nbsp;/&nbsp;" + plan.packageSize + "</font></big>&nbsp;&nbsp;&nbsp;篇"
            // A package counts as done only when finished equals size and is above zero, so an
            // empty package (0 of 0) is never shown as completed.
            if (plan.packageFinished == plan.packageSize && plan.packageFinished > 0) {
                view!!.findViewById<ImageView>(R.id.ivPackageFinished).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvFinishedDetail).text = "已完成阅读"
                packageCompleted = true
            } else {
                // Daily target reached when today's finished count meets the per-day plan, e.g. 3
                // finished of 3 per day gives true; this is only recomputed while the package is
                // unfinished.
                articleCompleted = plan.finishedToday >= plan.articlePerDay
                view!!.findViewById<ImageView>(R.id.ivPackageFinished).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvFinishedDetail).text = Html.fromHtml(strFinishedDetail)
                packageCompleted = false
            }
            // Integer percent, rounded down: 7 of 20 finished gives 700 / 20 = 35; a size of 0
            // gives 0 instead of dividing by zero.
            val progress = if (plan.packageSize > 0) plan.packageFinished * 100 / plan.packageSize else 0
            // The animated setProgress overload exists only from Android N on, so older versions
            // set the value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view!!.findViewById<ProgressBar>(R.id.pbReadProgress).setProgress(progress, true)
            } else {
                view!!.findViewById<ProgressBar>(R.id.pbReadProgress).progress = progress
            }
            val title = "今日计划 ${plan.articlePerDay} 篇"
            view!!.findViewById<TextView>(R.id.tvTodayPlanTitle).text = title

            // A non-empty lucky token in the plan offers a red packet right away.
            plan.luckyToken?.let {
                if (!TextUtils.isEmpty(it)) {
                    tryShowRedPacketFragment(it)
                }
            }
        }
    }

    override fun onCheckUnreadTimes(checkUnreadTimes: CheckUnreadTimes?) {}

    override fun onShareStart() {}

    /**
     * A cancelled punch share is reported to stats; the flag is reset either way so the next share
     * starts clean.
     */
    override fun onShareCancel() {
        if (daka) {
            composeSub.add(HttpHelper.applicationCustomStats(
                    "ireading_v2", "ireading_view", "daka_canceled")
                    .subscribe(Action1<Any?> { }, Action1<Throwable> { }))
        }
        daka = false
    }

    override fun onShareSend(channel: ShareChannel) {}

    /**
     * Punch type: 2 when the package is complete, else 1 when today's target is met, else 0, and 0
     * sends no request at all. With packageCompleted false and articleCompleted true the request
     * goes out with type 1.
     */
    override fun onShareSuccess(channel: ShareChannel) {
        val plan = homePull?.getCurrentPlan()
        val type = if (packageCompleted) 2 else if (articleCompleted) 1 else 0

        if (daka && plan != null && type > 0) {
            // An earlier request keeps running (and its red packet) until destroy.
            dakaSub?.let { composeSub.add(it) }
            dakaSub = HttpHelper.getDakaSucceedInfo(type, plan.packageId, channel.name)
                    .subscribe(object : Action1<DakaSuccedInfo> {
                        override fun call(info: DakaSuccedInfo) {
                            if (!TextUtils.isEmpty(info.luckyToken)) {
                                tryShowRedPacketFragment(info.luckyToken)
                            }
                        }
                    }, Action1<Throwable> { })

            // Records the punch success under two stats namespaces; both results and errors are
            // ignored.
            composeSub.add(
                    g_2.d(
                            HttpHelper.applicationCustomStats("ireading_v2", "ireading_view", "daka_succeed"),
                            HttpHelper.applicationCustomStats("ireading", "ireading_view", "daka_succeed"))
                            .subscribe(Action1<Any?> { }, Action1<Throwable> { }))
        }
        daka = false

    }

    /**
     * A failed punch share is recorded the same way as a cancel.
     */
    override fun onShareError(channel: ShareChannel, error: Throwable) {
        if (daka) {
            composeSub.add(HttpHelper.applicationCustomStats("ireading_v2", "ireading_view", "daka_canceled")
                    .subscribe(Action1<Any?> { }, Action1<Throwable> { }))
        }
        daka = false
    }

    /**
     * The tag lookup keeps a second red packet dialog from stacking on one that is still showing,
     * so a later token is dropped rather than queued.
     */
    fun tryShowRedPacketFragment(luckyToken: String) {
        if (x().findFragmentByTag("redPacket") == null) {
            (RedPacketFragment.newInstance(luckyToken) as RedPacketFragment).show(x(), "redPacket")
        }
    }

    /**
     * Fetches today's articles and picks the mode: the list needs both a non-empty articles list
     * and a non-null, non-empty leftArticles list; anything else shows the punch card.
     */
    fun load() {
        loadSub.add(HttpHelper.getArticlesToday().subscribe(object : Action1<ArticleToday> {

            override fun call(articleToday: ArticleToday) {
                // A null leftArticles counts as none left, which also leads to the punch card.
                val noArticlesLeft = articleToday.leftArticles?.isEmpty() ?: true
                val articles = articleToday.articles
                if (articles != null && articles.isNotEmpty() && !noArticlesLeft) {

                    setPunchViewVisible(false)

                    val data = ArrayList<ArticleListItem>()


                    if (articles.isNotEmpty()) {
                        // Remembered so the "show more" and "read more" actions open the package
                        // list at today's first article.
                        articleId = articles[0].articleId
                    }

                    for (article in articles) {
                        data.add(ArticleListItem(
                                article.articleId,
                                article.preview,
                                article.isRead,
                                article.thumbnail,
                                article.hasAudio,
                                article.titleCn,
                                article.readLevel,
                                article.title
                        ))
                    }

                    articleListAdapter.setData(data)

                } else {

                    setPunchViewVisible(true)

                    refreshPunchInfo(noArticlesLeft)

                }
            }
        }, Action1<Throwable> { }))

    }

    /**
     * Switches between the article list and the punch card, and tells the host whether punching is
     * possible now.
     */
    private fun setPunchViewVisible(isVisible: Boolean) {
        homePull?.notifyDakable(isVisible)

        if (isVisible) {
            // A ViewStub leaves the view tree once inflated, so finding it means the punch layout
            // is not built yet; this inflates it exactly once.
            if (view!!.findViewById<ViewStub>(R.id.punchViewStub) != null) {
                view!!.findViewById<ViewStub>(R.id.punchViewStub).inflate()
            }

            view!!.findViewById<View>(R.id.punchInfoView).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.todayPlanView).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.showMore).visibility = View.GONE

            // These listeners are set again on every switch to the punch card; setting one
            // replaces the previous one, so repeats do no harm.
            view!!.findViewById<Button>(R.id.btnToMyTeam).setOnClickListener {
                HomeNavigator.startMyTeam(hostActivity)
            }
            view!!.findViewById<Button>(R.id.btnToFinishedArticles).setOnClickListener {
                HomeNavigator.startFinishedArticles(hostActivity)
            }
            view!!.findViewById<Button>(R.id.btnPunch).setOnClickListener {
                sharePunch()
            }

            view!!.findViewById<RecyclerView>(R.id.rvPraise).adapter = praiseListAdapter

            praiseListAdapter.setOnItemClickListener { item ->
                WebViewLauncher.start(
                        hostActivity,
                        getString(R.string.az),
                        "https://books.example/react_reading/mine_packages/ta_index?buid=${item.uid}",
                        true)
            }

        } else {
            // punchInfoView exists only after the stub has been inflated, so it is hidden only in
            // that case; before that there is nothing to hide.
            if (view!!.findViewById<ViewStub>(R.id.punchViewStub) == null) {
                view!!.findViewById<View>(R.id.punchInfoView).visibility = View.GONE
            }
            view!!.findViewById<View>(R.id.todayPlanView).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.showMore).visibility = View.VISIBLE
        }
    }

    /**
     * The share title reuses the day and article counts already shown by refreshPunchInfo, so it
     * reflects the last loaded daka info.
     */
    private fun sharePunch() {
        if (!TextUtils.isEmpty(punchInfo)) {
            daka = true
            val params = ShareParams()

            params.url = "https://share.example/react_reading/reading/daka?di=$punchInfo"
            params.description = "每天阅读10分钟, 英语提分更轻松"
            params.title = "我已坚持" + view!!.findViewById<TextView>(R.id.tvInsistDays).text + "天英文阅读, 完成" +
                    view!!.findViewById<TextView>(R.id.tvFinishedArticles).text + "篇文章｜书香时光"
            params.imageUrl = packageImg
            homePull?.share(params)
        }
    }

    /**
     * Inflates the punch layout first so both response handlers below can find their views; the
     * two requests run independently and may finish in either order.
     */
    private fun refreshPunchInfo(isPackagesFinished: Boolean) {

        if (view!!.findViewById<ViewStub>(R.id.punchViewStub) != null) {
            view!!.findViewById<ViewStub>(R.id.punchViewStub).inflate()
        }

        loadSub.add(HttpHelper.getDakaInfo().subscribe(Action1<DakaInfo> { dakaInfo ->
            punchInfo = dakaInfo.dakaInfo
            PicassoUtil.loadUserImage(hostActivity, view!!.findViewById<RoundedImageView>(R.id.avatar), dakaInfo.uavatar)

            // Appending an empty string turns the numbers into text for the TextViews.
            view!!.findViewById<TextView>(R.id.tvInsistDays).text = dakaInfo.finishedDays.toString() + ""
            view!!.findViewById<TextView>(R.id.tvReadWords).text = dakaInfo.finishedWords.toString() + ""
            view!!.findViewById<TextView>(R.id.tvFinishedArticles).text = dakaInfo.finishedArticles.toString() + ""

            // The likes section appears only when there is at least one like; otherwise its title
            // and divider are hidden.
            if (dakaInfo.totalThumbTime > 0) {
                view!!.findViewById<View>(R.id.praiseTitleContainer).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.praiseTitleContainerTopLine).visibility = View.VISIBLE

                val praiseStr = "完成和打卡被赞 <font color='#47AFFF' >" + dakaInfo.totalThumbTime + "次</font>"
                view!!.findViewById<TextView>(R.id.tvPraiseTitle).text = Html.fromHtml(praiseStr)

                val thumbers: List<ThumbersItem>? = dakaInfo.thumbers
                val data = thumbers?.map { praise -> PraiseItem(praise.avatar, praise.thumbTime, praise.uid) }

                if (data != null) {
                    val maxNumber = 9

                    // Columns are the thumber count capped at 9: 4 thumbers give 4 columns, 12
                    // thumbers give 9 columns over two rows.
                    val spanCount = if (data.size < maxNumber) data.size else maxNumber
                    val gridLayoutManager = GridLayoutManager(hostActivity, spanCount)

                    view!!.findViewById<RecyclerView>(R.id.rvPraise).layoutManager = gridLayoutManager
                    praiseListAdapter.setData(data)
                }

            } else {
                view!!.findViewById<View>(R.id.praiseTitleContainer).visibility = View.GONE
                view!!.findViewById<View>(R.id.praiseTitleContainerTopLine).visibility = View.GONE
            }
        }, Action1<Throwable> { }))

        loadSub.add(HttpHelper.getDakaPackageInfo().subscribe(Action1<DakaPackageInfo> { dakaPackage ->
            isUgc = dakaPackage.isUgc

            // A user-generated package is handled like a finished one: it shows the completed
            // dialog, offers package selection and swaps the punch card to package details.
            if (dakaPackage.isUgc || isPackagesFinished) {
                showPackageCompletedDialog()
                view!!.findViewById<Button>(R.id.btnToReadMore).text = "选专辑"
                view!!.findViewById<Button>(R.id.btnToReadMore).setTextColor(0xffffffff.toInt())
                view!!.findViewById<Button>(R.id.btnToReadMore).setBackgroundResource(R.drawable.ej)
                view!!.findViewById<Button>(R.id.btnToReadMore).setOnClickListener { HomeNavigator.startPackageSelection(hostActivity) }

                view!!.findViewById<Button>(R.id.btnPunch).setBackgroundResource(R.drawable.el)
                view!!.findViewById<Button>(R.id.btnPunch).setTextColor(Color.parseColor("#ff6600"))
                val title = "我读完了「$packageNameCn」"
                view!!.findViewById<TextView>(R.id.tvPunchTitle).text = title

                view!!.findViewById<View>(R.id.rlPunchPackageInfo).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.llPunchDataInfo).visibility = View.GONE

                t.a(hostActivity).a(dakaPackage.packageImg).a(view!!.findViewById<View>(R.id.ivPunchPackageCover) as ImageView?)
                view!!.findViewById<TextView>(R.id.tvPunchPackageTitle).text = dakaPackage.packageTitle
                view!!.findViewById<TextView>(R.id.tvPunchPackageDesc).text = dakaPackage.packageDesc.trim()

                // Package level turned into a percent on a scale of 10, e.g. level 7 gives 70;
                // integer math rounds down.
                val progress = dakaPackage.packageLevel * 100 / 10
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view!!.findViewById<ProgressBar>(R.id.pbPunchPackageLevel).setProgress(progress, true)
                } else {
                    view!!.findViewById<ProgressBar>(R.id.pbPunchPackageLevel).progress = progress
                }
            } else {
                // Unfinished package: the button goes back to the package article list and the
                // punch card shows reading stats instead of package info.
                view!!.findViewById<Button>(R.id.btnToReadMore).text = "阅读更多文章"
                view!!.findViewById<Button>(R.id.btnToReadMore).setTextColor(resources.getColor(R.color.e4))
                view!!.findViewById<Button>(R.id.btnToReadMore).setBackgroundResource(R.drawable.ek)
                view!!.findViewById<Button>(R.id.btnToReadMore).setOnClickListener {
                    HomeNavigator.startPackageArticles(hostActivity, packageId, packageName, articleId)
                }
                view!!.findViewById<Button>(R.id.btnPunch).setBackgroundResource(R.drawable.ei)
                view!!.findViewById<Button>(R.id.btnPunch).setTextColor(0xffffffff.toInt())
                view!!.findViewById<TextView>(R.id.tvPunchTitle).text = "我已经坚持英语阅读"
                view!!.findViewById<View>(R.id.rlPunchPackageInfo).visibility = View.GONE
                view!!.findViewById<View>(R.id.llPunchDataInfo).visibility = View.VISIBLE
            }
        }, Action1<Throwable> { }))
    }

    /**
     * The dialog cannot be dismissed by tapping outside; the positive button opens package
     * selection, the negative one only closes it.
     */
    private fun showPackageCompletedDialog() {
        if (!hasShown) {
            CustomDialog.Builder(hostActivity)
                    .setCancelable(false)
                    .setTitle("少侠太棒了！")
                    .setMessage("恭喜少侠完成了这个专辑的阅读，接下来可以选择其他感兴趣的专辑进行阅读哦~")
                    .setPositiveButton("好的，这就去", DialogInterface.OnClickListener { _, _ ->
                        HomeNavigator.startPackageSelection(hostActivity)
                    })
                    .setNegativeButton("下次再说", DialogInterface.OnClickListener { _, _ -> })
                    .create().show()
            hasShown = true
        }
    }

    companion object {
        /**
         * Log tag used when the host does not implement IHomePull.
         */
        const val TAG = "ReadingFragment"
    }
}
