/*
 * Hosts a reading-calendar fragment and fills it with data fetched through CalendarNetWorker. On
 * initialization or refresh, it fetches the calendar summary and the current month's data
 * together. It uses the summary to set the content state and title, then passes the month data to
 * the fragment. Page changes and PunchMendEvent messages re-fetch a single month by page index,
 * and article requests fetch finished readings by type. A flag set in onWandering makes the next
 * onStart reload the finished readings.
 */
package com.cyvofen.ireading.activity.plan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.ArticleListFragment
import com.cyvofen.ireading.fragment.plan.ReadingCalendarFragment
import com.cyvofen.ireading.model.event.PunchMendEvent
import com.cyvofen.ireading.model.network.CalendarNetWorker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReadingCalendarActivity : BaseSingleFragmentActivity(),
        ArticleListFragment.OnArticleListInteraction,
        ReadingCalendarFragment.OnReadingCalendarInteraction,
        ViewPager.OnPageChangeListener {

    private val calendarNetWorker by lazy { CalendarNetWorker() }

    /**
     * Assigned only in createFragment; while null, the fetchers fall back to offset 0 and every UI
     * update is skipped.
     */
    private var readingCalendarFragment: ReadingCalendarFragment? = null

    private var mNeedRefresh: Boolean = false;

    /**
     * Built once and reused across refreshes, which works because it reads no changing state.
     */
    private val calenderInfoFetcher by lazy {
        suspend {
            calendarNetWorker.getCalendarInfo()
        }
    }

    // A new fetcher on every access, so the fragment's current month is read each time.
    private val monthInfoFetcher
        get() = suspend {
            // With no fragment yet, the current month (offset 0) is requested.
            val index = readingCalendarFragment?.getCurrentPageOffset() ?: 0
            calendarNetWorker.getMonthInfo(index)
        }

    private fun fetchInfo() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // A null summary shows the network-error state, but the month result, possibly null,
            // is still handed to the fragment.
            fetchPair(calenderInfoFetcher, monthInfoFetcher) { result1, result2 ->
                if (result1 != null) {
                    setContentState(ContentType.NORMAL)
                    mTopBarBuilder.setTitleMini(result1.nickname + "的" + getString(R.string.ix))
                    readingCalendarFragment?.setCalender(result1)
                } else {
                    setContentState(ContentType.NETWORK_ERROR)
                }
                readingCalendarFragment?.setMonthInfo(result2)
            }
        } else {
            setContentState(ContentType.NETWORK_NONE)
        }
    }

    /**
     * The pager position is turned into a month offset by the fragment, and the result is
     * delivered with the same index so it lands on the page it was requested for.
     */
    private fun fetchMonthInfo(index: Int) {
        fetchAndShow(
                {
                    val off = readingCalendarFragment?.getCurrentPageOffset(index) ?: 0
                    calendarNetWorker.getMonthInfo(off)
                },
                {
                    // Drops late results once the activity is finishing, since the fragment may
                    // already be torn down.
                    if (isFinishing) return@fetchAndShow

                    readingCalendarFragment?.setMonthInfo(it, index)
                },
                true
        )
    }

    private fun fetchFinishedReadingInfo(type: Int) {
        fetchAndShow(
                {
                    calendarNetWorker.getFinishedReading(type)
                },
                {
                    // A null result leaves the previously shown articles in place.
                    it?.let {
                        readingCalendarFragment?.setFinishedArticles(it)
                    }
                },
                true
        )
    }


    override fun onBaseRefresh() {
        fetchInfo()
    }

    override fun createFragment(): Fragment? {
        readingCalendarFragment = ReadingCalendarFragment.newInstance()
        return readingCalendarFragment
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }

    override fun onRequestInitialize() {
        fetchInfo()
    }

    override fun onRequestArticles(type: Int) {
        fetchFinishedReadingInfo(type)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)

        builder.addTopBarTypeFlags(6)
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)

        builder.setTitleMini(R.string.ix)
    }

    companion object {

        private val TAG = ReadingCalendarActivity::class.java.simpleName

        fun start(context: Context) {
            context.startActivity(Intent(context, ReadingCalendarActivity::class.java))
        }
    }


    /**
     * Only records the need; the reload happens in onStart.
     */
    override fun onWandering() {
        mNeedRefresh = true;
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        fetchMonthInfo(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPunchMendRefresh(msg: PunchMendEvent) {
        // Re-fetches whichever page is showing, or page 0 without a fragment.
        fetchMonthInfo(readingCalendarFragment?.getCurrentIndex() ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentState(if (CommonUtils.isNetworkAvailable(this)) ContentType.NORMAL else ContentType.NETWORK_NONE)

        // Paired with unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        if (mNeedRefresh) {
            // Falls back to type 1 when the fragment or its type is unavailable; clearing the flag
            // limits this to one reload per onWandering call.
            fetchFinishedReadingInfo(readingCalendarFragment?.getCurTypeOfMonths()?:1)
            mNeedRefresh = false
        }
    }

    override fun onStartReading() {

    }
}
