/*
 * Shows the user's profile tab: it sends clicks on its entries to web pages, in-app screens or a
 * clipboard copy, fills the header stats and a calendar of finished dates from a profile request,
 * and switches red dots for the score card and feedback. The host activity is cast to IHomePull in
 * onAttach and supplies unread timestamps when views are set up; later timestamps arrive through
 * the IHomePush callback onCheckUnreadTimes. lastCalendarList remembers the dates last drawn, so
 * the calendar is redrawn only when the fetched set changes. Plan refresh and share callbacks do
 * nothing here.
 */
package com.cyvofen.ireading.control.activity.home.mine

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.client.business.util.SystemUtils
import com.cyvofen.client.business.widget.RedDotImageView
import com.cyvofen.ireading.AppResources
import com.cyvofen.ireading.R
import com.cyvofen.ireading.base.BaseViewPagerFragment
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.home.HomeNavigator
import com.cyvofen.ireading.control.activity.home.IHomePull
import com.cyvofen.ireading.control.activity.home.IHomePush
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarView
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.model.CheckUnreadTimes
import com.makeramen.roundedimageview.RoundedImageView
import rx.functions.Action1
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class MineFragment : BaseViewPagerFragment(), View.OnClickListener, IHomePush {

    /**
     * Stays null when the host activity does not implement IHomePull; every use goes through ?. so
     * logout and the initial unread check are then skipped.
     */
    private var homePull: IHomePull? = null

    /**
     * Dates last handed to the calendar, kept sorted ascending by calendarEquals; starts empty, so
     * the first fetch with any finished dates always redraws.
     */
    private val lastCalendarList = ArrayList<Calendar>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is caught and only logged, leaving homePull null rather than crashing the
        // attach.
        try {
            homePull = context as IHomePull
        } catch (e: ClassCastException) {
            AppLogger.e("ReadingFragment", "$TAG's activity does not implement IHomePull...")
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.bd
    }

    override fun initViews(view: View) {
        view.findViewById<TextView>(AppResources.ViewIds.exchangeUser).setOnClickListener(this)
        view.findViewById<RelativeLayout>(AppResources.ViewIds.scoreCard).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.wordBook).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.myNote).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.myGroup).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.myVocabulary).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.myInvitation).setOnClickListener(this)
        view.findViewById<RelativeLayout>(AppResources.ViewIds.feedback).setOnClickListener(this)
        view.findViewById<FrameLayout>(AppResources.ViewIds.message).setOnClickListener(this)
        (view.findViewById<RedDotImageView>(AppResources.ViewIds.icon_card)).setShowRedDot(!PrefStore.getBoolean(context!!, "pref_score_card_read", false))
        // Sets the feedback dot from whatever timestamps the activity already holds at view
        // creation; later changes come through onCheckUnreadTimes.
        checkFeedbackUnread(homePull?.getCheckUnreadTimes())

        view.findViewById<RelativeLayout>(AppResources.ViewIds.nickLayout).setOnClickListener(this)
    }

    /**
     * Compares the server's feedback update time with the stored time from the user's last visit.
     * Example: server 1700, stored 1500 shows the dot and passes 1700 to FeedbackLauncher; server
     * 1500, stored 1500 hides it.
     */
    private fun checkFeedbackUnread(checkUnreadTimes: CheckUnreadTimes?) {
        // Returns early when there is no data yet or the fragment is detached, since the stored
        // value needs a context.
        if (checkUnreadTimes == null || context == null) {
            return
        }
        val clickTime = PrefStore.getInt(context!!, "pref_feedback_update_time")
        if (checkUnreadTimes.feedbackUpdateTime > clickTime) {
            WebPageLauncher.FeedbackLauncher.setUpdateTime(checkUnreadTimes.feedbackUpdateTime)
            view!!.findViewById<RedDotImageView>(AppResources.ViewIds.icon_feedback).setShowRedDot(true)
        }else {
            view!!.findViewById<RedDotImageView>(AppResources.ViewIds.icon_feedback).setShowRedDot(false)
        }
    }

    /**
     * Looks each candidate view up again and matches the clicked view against it; the first match
     * wins and clicks on any other view are ignored.
     */
    override fun onClick(v: View?) {
        if (v === view?.findViewById<TextView>(AppResources.ViewIds.exchangeUser)) {
            homePull?.tryLogout()
        } else if (v === view?.findViewById<RelativeLayout>(AppResources.ViewIds.scoreCard)) {
            WebPageLauncher.open(hostActivity, "阅读积分卡", "https://app.example/react_reading/mine/credit")
            // Recording the read flag keeps initViews from showing the score card dot again, since
            // it shows the dot whenever this key is still false.
            PrefStore.putBoolean(context!!, "pref_score_card_read", true)
            view!!.findViewById<RedDotImageView>(AppResources.ViewIds.icon_card).setShowRedDot(false)
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.wordBook)) {
            WebPageLauncher.open(hostActivity, "单词本", "https://app.example/react_reading/mine/words")
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.myNote)) {
            WebPageLauncher.open(hostActivity, "笔记", "https://app.example/react_reading/mine/notes")
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.myGroup)) {
            HomeNavigator.openMyGroup(hostActivity)
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.myVocabulary)) {
            HomeNavigator.openMyVocabulary(hostActivity)
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.myInvitation)) {
            WebPageLauncher.open(hostActivity, "邀请好友", "https://app.example/react_reading/discovery/invite", false )
        } else if (v === view?.findViewById<RelativeLayout>(AppResources.ViewIds.feedback)) {
            WebPageLauncher.FeedbackLauncher.openFeedback(context)
        } else if (v === view?.findViewById<FrameLayout>(AppResources.ViewIds.message)) {
            WebPageLauncher.MessagePageLauncher.openMessages(context)
        } else if (v == view?.findViewById<RelativeLayout>(AppResources.ViewIds.nickLayout)) {
            // Copies the user id as a plain decimal string, without the label shown in the header.
            SystemUtils.copyToClipboard(context, UserSession.getInstance().user.userId.toString())
            Toast.makeText(context, "词林ID已经拷贝到粘贴板啦~",  Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Subscribes to the profile request; on success it fills avatar, nickname, id and three
     * counters, and on error only prints the stack trace.
     */
    override fun loadData() {
        HttpHelper.mineApiMineInfo()
                .subscribe(Action1<MineInfo> { mineInfo ->
                    PicassoUtil.loadUserImage(hostActivity, view?.findViewById<RoundedImageView>(AppResources.ViewIds.avatar), mineInfo.avatar)
                    view!!.findViewById<TextView>(AppResources.ViewIds.nickname).text = mineInfo.nickname

                    val bczId = String.format("词林ID：%d", UserSession.getInstance().user.userId)
                    view!!.findViewById<TextView>(AppResources.ViewIds.bczId).text = bczId

                    view!!.findViewById<TextView>(AppResources.ViewIds.headerTotalDays).text = mineInfo.finishedDaysCount.toString() + ""
                    view!!.findViewById<TextView>(AppResources.ViewIds.headerWords).text = mineInfo.finishedWordsCount.toString() + ""
                    view!!.findViewById<TextView>(AppResources.ViewIds.headerArticles).text = mineInfo.finishedArticlesCount.toString() + ""

                    // Keeps only entries whose finished value is 2 and parses each date as
                    // yyyy-MM-dd, taking the formatter's own calendar that the parse sets. A new
                    // formatter per entry is needed because that calendar object belongs to the
                    // formatter, so sharing one would make every list element the same object.
                    val calendarList = mineInfo.finishDates?.filter { it.finished == 2 }?.map {
                        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        format.parse(it.date)
                        format.calendar
                    }
                    // Redraws and replaces the remembered list only when the dates differ; because
                    // calendarEquals sorts calendarList first, the calendar receives the dates in
                    // ascending order.
                    if (!calendarEquals(lastCalendarList, calendarList!!)) {
                        view!!.findViewById<CalendarView>(AppResources.ViewIds.calendarView).setFinishDates(calendarList)
                        lastCalendarList.clear()
                        lastCalendarList.addAll(calendarList)
                    }
                }, Action1<Throwable> { it.printStackTrace() })
    }

    // Sorts both lists in place, then compares them element by element.
    private fun calendarEquals(aList: List<Calendar>, bList: List<Calendar>): Boolean {
        // Calendar orders by its instant, so [Mar 5, Mar 3] and [Mar 3, Mar 5] become equal after
        // sorting.
        Collections.sort(aList)
        Collections.sort(bList)
        if (aList.size != bList.size) {
            return false
        }
        for (i in aList.indices) {
            // Calendar equality also compares settings such as time zone and leniency, not just
            // the instant, so same-day values parsed under different settings count as different.
            if (aList[i] != bList[i]) {
                return false
            }
        }
        return true
    }

    /**
     * Plan changes do not affect this tab.
     */
    override fun onRefreshCurrentPlan(currentPlan: CurrentPlan?) {}

    /**
     * Pushed by the activity whenever it has new unread timestamps, so the feedback dot updates
     * while the tab is shown.
     */
    override fun onCheckUnreadTimes(checkUnreadTimes: CheckUnreadTimes?) {
        checkFeedbackUnread(checkUnreadTimes)
    }

    /**
     * Share results are not used by this tab; these callbacks only satisfy IHomePush.
     */
    override fun onShareSend(channel: ShareChannel) {}

    override fun onShareError(channel: ShareChannel, error: Throwable) {}

    override fun onShareSuccess(channel: ShareChannel) {}

    override fun onShareStart() {}

    override fun onShareCancel() {}

    companion object {
        /**
         * Used in the log message when the host activity lacks IHomePull.
         */
        const val TAG = "MineFragment"
    }
}
