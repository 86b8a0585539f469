/*
 * Shows a ranking of recordings for one article and lets a logged-in user go on to record it.
 * onCreate checks the session, registers a local broadcast receiver and calls requestData.
 * requestData fetches the recording info and the chart together. When both arrive, it fills a
 * header in the background container, enables the bottom button and passes the chart to the
 * fragment; otherwise it shows the network-error state. shownRandomChart keeps the random items on
 * screen so their ids go into each shuffle request, and a saved-recording broadcast closes the
 * screen.
 */
package com.cyvofen.ireading.activity.record

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvofen.client.business.util.GsonUtils
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.control.activity.LaunchActivity
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.ContentType
import com.cyvofen.ireading.fragment.record.RecordChartFragment
import com.cyvofen.ireading.fragment.record.RecordChartRandomFragment
import com.cyvofen.ireading.model.network.RecordChartNetWorker
import com.cyvofen.ireading.model.network.entities.RecordChartRandomItem
import com.cyvofen.ireading.model.network.entities.RecordChartResponse
import com.cyvofen.ireading.receiver.RecordStateReceiver
import com.cyvofen.ireading.control.UserSession

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 录音榜单界面
 */
class RecordChartActivity : BaseSingleFragmentActivity(),
        RecordChartRandomFragment.OnRandomInteraction,
        RecordStateReceiver.Callback {
    companion object {
        /**
         * Key of the int extra set by start, and also the JSON field ParamInfo reads from the
         * "params" extra, so both launch paths share one name.
         */
        private const val ARG_ID = "article_id"

        private val TAG = RecordChartActivity::class.java.simpleName

        /**
         * Only reached after onInitParams has checked that the string is neither null nor empty.
         */
        private fun getJsonInfo(raw: String?): ParamInfo {
            return GsonUtils.fromJson(raw, object : TypeToken<ParamInfo>() {}.type)
        }

        fun start(context: Context, articleId: Int) {
            context.startActivity(Intent(context, RecordChartActivity::class.java).apply {
                putExtra(ARG_ID, articleId)
            })
        }
    }

    private data class ParamInfo(
        @SerializedName(ARG_ID)
        val articleId: Int
    )

    private var articleId = 0

    private var backgroundContainer: FrameLayout? = null

    private var bottomRightButton: TextView? = null

    private var recordingInfo: RecordingInfo? = null

    private var recordChartResponse: RecordChartResponse? = null

    private var recordChartFragment: RecordChartFragment? = null

    /**
     * Starts as the random list from the first chart response and is replaced after each shuffle
     * that returns a list.
     */
    private var shownRandomChart: List<RecordChartRandomItem>? = null

    /**
     * Reports back through onRecordResult; registered in onCreate after the login check and
     * unregistered in onDestroy.
     */
    private val recordStateReceiver = RecordStateReceiver(this)
    private val charNetWorker = RecordChartNetWorker()

    private fun initViews() {
        // With attachToRoot true the returned view is the container itself, so the lookups below
        // search the whole container.
        val leftContainer = layoutInflater.inflate(R.layout.em, backgroundContainer, true)
        recordingInfo?.let {
            (leftContainer.findViewById(R.id.recording_cover) as ImageView).let { imageView ->
                PicassoUtil.loadImage(imageView, it.recordingCoverUrl, R.drawable.lx)
            }

            (leftContainer.findViewById(R.id.recording_title) as TextView).let { textView ->
                textView.text = it.title
            }
        }
        recordChartResponse?.let {
            (leftContainer.findViewById(R.id.chart_size) as TextView).let { textView ->
                textView.text = getString(R.string.k8, it.chartSize)
            }
        }
        // The button starts disabled in onConfigurationBottomButtons and is enabled only once the
        // header has been filled.
        bottomRightButton?.isEnabled = true
    }

    private fun requestData() {
        // Set to true while loading and back to false only when both responses arrive.
        setStatusBarMode(true)
        // The callback receives both results, either of which may be null; the fields are stored
        // even when only one request succeeded.
        requestBoth({ charNetWorker.getRecordingInfo(articleId) }, { charNetWorker.getRecordChart(articleId) }, { recordingInfoResponse, recordChartResponse ->
            // data
            recordingInfo = recordingInfoResponse?.recording
            this.recordChartResponse = recordChartResponse
            shownRandomChart = recordChartResponse?.randomChart
            // The scholar flag comes from the chart response and is copied onto the recording
            // info, falling back to false when the chart is missing.
            recordingInfo?.scholar = recordChartResponse?.isScholar ?: false
            if (recordingInfoResponse != null && recordChartResponse != null) {
                // state
                setStatusBarMode(false)
                mTopBarBuilder.setLeftButtonImgTint(Color.WHITE)

                setContentType(ContentType.NORMAL)
                initViews()
                recordChartFragment?.setData(recordChartResponse)
            } else {
                setContentType(ContentType.NETWORK_ERROR)
            }
        })
    }

    /**
     * Kept so data loaded later can be pushed into it through setData.
     */
    override fun createFragment(): Fragment? {
        recordChartFragment = RecordChartFragment()
        return recordChartFragment
    }

    override fun defaultLoadingStated(): Boolean {
        return true
    }

    override fun onBaseRefresh() {
        requestData()
    }

    override fun onRandomShuffle() {
        // The ids of the random items now shown are joined with commas, so ids 3, 8 and 12 give
        // "3,8,12"; with no list yet an empty string is sent.
        requestWithCallback({
            charNetWorker.getRandomChart(articleId, shownRandomChart?.let {
                StringBuffer().apply {
                    it.forEachIndexed { index, randomItem ->
                        append(randomItem.id)
                        if (index < it.size - 1) append(",")
                    }
                }.toString()
            } ?: "")
        }, {
            // A null response or list keeps the old shownRandomChart, but setData is still called
            // with that null.
            it?.randomChart?.let { chart -> shownRandomChart = chart }
            recordChartFragment?.setData(it?.randomChart)
        }, true)
    }

    override fun onBottomRightClick(right: TextView) {
        super.onBottomRightClick(right)
        // RecordActivity opens only when both the recording info and the chart have loaded; every
        // other case shows the same short toast.
        recordingInfo?.let {
            if (recordChartResponse != null) {
                RecordActivity.start(this, it)
            } else {
                Toast.makeText(this, R.string.bb, Toast.LENGTH_SHORT).show()
            }
        } ?: Toast.makeText(this, R.string.bb, Toast.LENGTH_SHORT).show()
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        right.text = getString(R.string.k6)
        right.isEnabled = false
        bottomRightButton = right
    }

    override fun onConfigureBackground(container: FrameLayout, error: ImageView) {
        backgroundContainer = container
    }

    fun getArticleId(): Int {
        return articleId
    }

    override fun onInitParams() {
        super.onInitParams()
        val params = intent.getStringExtra("params")
        // A non-empty "params" string is parsed as JSON; otherwise the int extra is read, giving 0
        // when it is absent.
        articleId = if (params.isNullOrEmpty()) {
            intent.getIntExtra(ARG_ID, 0)
        } else {
            getJsonInfo(params).articleId
        }
    }

    override fun onPrepareBottomButton(): BottomType? {
        return BottomType.RIGHT
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(4)
    }

    override fun onRecordResult(result: RecordStateReceiver.RecordStateResult?) {
        // A null result or one that was not saved leaves the screen open.
        if (result != null && result.saved) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.exitTransition = null
        window.reenterTransition = null

        // Users who are not logged in go to LaunchActivity, and this screen finishes before any
        // receiver is registered or request made.
        if (!UserSession.getInstance().isLoggedIn()) {
            LaunchActivity.start(this)
            finish()
            return
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(recordStateReceiver, IntentFilter("com.cyvofen.ireading.record.result"))
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordStateReceiver)
    }
}
