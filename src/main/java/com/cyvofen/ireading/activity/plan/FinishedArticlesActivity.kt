/*
 * Shows the articles finished on one date in a single list fragment, with an optional bottom
 * button that opens MendDakaDialogFragment. start() packs the date, done and punch flags into the
 * intent, and onInitParams reads them back into fields. onCreate and onBaseRefresh both call
 * requestArticles, which fetches through CalendarNetWorker and passes the result to initViews.
 * initViews records the remaining credit that the bottom button later passes to the dialog.
 */
package com.cyvofen.ireading.activity.plan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.control.activity.home.mine.calendar.MendDakaDialogFragment
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.album.ArticleListFragment
import com.cyvofen.ireading.model.network.CalendarNetWorker
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.model.network.entities.FinishedArticles

import kotlin.jvm.JvmStatic

class FinishedArticlesActivity : BaseSingleFragmentActivity() {
    private var mDate: String? = null
    private var mDone: Boolean? = null
    /**
     * Stays 0 until a fetch succeeds, so a dialog opened before then receives 0.
     */
    private var mRemainingCredit: Int = 0

    /**
     * Read in onPrepareBottomButton to decide whether the bottom button exists at all.
     */
    private var mPunchEnabled: Boolean? = null

    private val calendarNetWorker by lazy { CalendarNetWorker() }
    /**
     * The same lazy instance is returned by createFragment and filled by initViews, so fetched
     * data reaches the hosted fragment.
     */
    private val mArticleListFragment by lazy { ArticleListFragment() }

    private fun initViews(articles: FinishedArticles) {
        mRemainingCredit = articles.creditRemaining

        // A null or empty list shows NO_DATA and leaves the fragment's articles untouched.
        if (articles.finishedArticles.isNullOrEmpty()) {
            showContentState(ContentType.NO_DATA)
        } else {
            showContentState(ContentType.NORMAL)

            // Preallocated to the source size; each entry maps one-to-one, with thumbnail becoming
            // cover, readLevel becoming level and isRead becoming recorded.
            val finishedArticles = ArrayList<ArticleInfoNew>(articles.finishedArticles.size)
            articles.finishedArticles.forEach {
                finishedArticles.add(
                    ArticleInfoNew(
                        articleId = it.articleId,
                        cover = it.thumbnail,
                        coverImg = it.coverImg,
                        title = it.title,
                        titleCn = it.titleCn,
                        level = it.readLevel,
                        recorded = it.isRead
                    )
                )
            }
            mArticleListFragment.updateArticles(
                finishedArticles,
                type = ArticleListFragment.TYPE.RECORDED,
                isScholarMember = articles.isScholarMember
            )
        }
    }

    private fun requestArticles() {
        // The first lambda fetches for mDate; a null result in the callback is shown as
        // NETWORK_ERROR rather than as empty data.
        requestData({
            calendarNetWorker.getFinishedArticles(mDate)
        }) { finishedArticles: FinishedArticles? ->
            if (finishedArticles != null) {
                initViews(finishedArticles)
            } else {
                showContentState(ContentType.NETWORK_ERROR)
            }
        }
    }

    override fun createFragment(): Fragment? {
        return mArticleListFragment
    }

    override fun onBaseRefresh() {
        requestArticles()
    }

    override fun onBottomRightClick(right: TextView) {
        // Showing a dialog after the state is saved would throw on commit, so the click is ignored
        // then.
        if (supportFragmentManager.isStateSaved) {
            return
        }

        MendDakaDialogFragment.newInstance(mDate, mRemainingCredit)
            .show(supportFragmentManager, "MendDakaDialogFragment")
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        // 是否完成的状态
        right.text = if (mDone != false) {
            "已打卡"
        } else {
            getString(R.string.iu)
        }
        right.isEnabled = mDone != true
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        // A null or empty date gives a blank title; otherwise the date is followed by the suffix.
        builder.setTitleMini(if (TextUtils.isEmpty(mDate)) "" else "$mDate 完成的文章")
    }

    override fun onInitParams() {
        super.onInitParams()

        mDate = intent.getStringExtra(ARG_DATE)
        // These defaults match those of start(), so a missing extra behaves like a default call.
        mDone = intent.getBooleanExtra(ARG_DONE, false)
        mPunchEnabled = intent.getBooleanExtra(ARG_PUNCH, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first fetch; onBaseRefresh repeats it on refresh.
        requestArticles()
    }

    override fun onPrepareBottomButton(): BottomType? {
        // Only an explicit true adds the right button; otherwise no bottom button is requested.
        return if (mPunchEnabled == true) BottomType.RIGHT else null
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    companion object {
        private val TAG = FinishedArticlesActivity::class.java.simpleName

        private const val ARG_DATE = "arg_date"
        private const val ARG_DONE = "arg_done"
        private const val ARG_PUNCH = "arg_punch"

        @JvmStatic
        fun start(context: Context, date: String, done: Boolean = false, punchEnabled: Boolean = true) {
            val starter = Intent(context, FinishedArticlesActivity::class.java)
            starter.putExtra(ARG_DATE, date)
            starter.putExtra(ARG_DONE, done)
            starter.putExtra(ARG_PUNCH, punchEnabled)
            context.startActivity(starter)
        }
    }
}
