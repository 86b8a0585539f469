/*
 * Runs a recording session for one article: it reads a RecordingInfo from the launching intent,
 * hands it to a RecordDataModel, and swaps a sentence list fragment and a sentence detail pager in
 * one container. The model's LiveData drives the flow. Posting RecordData runs initObserver, which
 * resets and prepares the model and installs the list, while progress updates keep the bottom
 * button's label and enabled state in step. Tapping a sentence replaces the list with the pager
 * through a shared-element transition. Back presses first close the guide overlay, then leave the
 * pager, then publish a bus event and finish; the bottom button turns sentence durations into
 * start times and opens RecordResultActivity.
 */
package com.cyvofen.ireading.activity.record

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.LaunchActivity
import com.cyvofen.ireading.control.activity.PermissionUtils
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.activity.byweb.WebCache
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.fragment.record.SentenceDetailFragment
import com.cyvofen.ireading.fragment.record.SentenceDetailPagerFragment
import com.cyvofen.ireading.fragment.record.SentenceListFragment
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.DateEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.view.ProgressState
import com.cyvofen.ireading.model.view.RecordData
import com.cyvofen.ireading.model.view.RecordDataModel
import com.cyvofen.ireading.preference.SettingPreferences

class RecordActivity : BaseSingleFragmentActivity(), SentenceDetailFragment.OnSentenceDetailInteraction, SentenceDetailPagerFragment.OnSentenceDetailPagerFragmentInteraction, SentenceListFragment.OnSentenceListCallback {

    /**
     * Created in onConfigureBackground; fades between the large article title and the top bar's
     * mini title.
     */
    private var mTitleAnimator: RecordActivity.TitleAnimator? = null
    /**
     * Set in onInitParams from the "params" string or the ARG_INFO extra; when both are present
     * the extra is applied last and wins. If neither is present it stays null, onCreate posts no
     * RecordData and initObserver never runs.
     */
    private var mRecordingInfo: RecordingInfo? = null

    /**
     * Lazy and reused, so onBackPressed can put this same instance back when leaving the detail
     * pager.
     */
    private val mSentenceListFragment by lazy { SentenceListFragment.newInstance() }

    private var sentenceDetailPagerFragment: SentenceDetailPagerFragment? = null
    /**
     * Index of the tapped sentence; onBackPressed compares it with the pager's current page to
     * decide between popping the back stack and replacing the pager.
     */
    private var mToDetailIndex: Int = 0

    /**
     * The right bottom TextView, captured in onConfigurationBottomButtons; until then
     * updateMergeButton changes nothing.
     */
    private var mMergeDone: TextView? = null

    private lateinit var mRecordDataModel : RecordDataModel

    private var mArticleId = 0

    /**
     * Its looper runs on a background-priority thread started when the activity object is
     * constructed, before onCreate, and quit in onDestroy.
     */
    private val mBgHandler: Handler

    private var busSubscription: rx.Subscription? = null


    init {
        val thread = HandlerThread("record_bg", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        mBgHandler = Handler(thread.looper)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus callbacks from calling finish on a destroyed activity.
        busSubscription?.unsubscribe()
        mBgHandler.looper.quit()
    }

    override fun onInitParams() {
        super.onInitParams()
        val applyRecordInfo: (RecordingInfo) -> Unit = {}
        intent.getStringExtra("params")?.apply {
            WebCache.parseRecordingInfo(this).run {
                applyRecordInfo(this)
                mRecordingInfo = this
            }
        }

        (intent.getSerializableExtra(ARG_INFO) as? RecordingInfo)?.let {
            applyRecordInfo(it)
            mRecordingInfo = it
        }
    }

    private fun initViews() {
        // The tag check keeps initObserver from adding a second list when it runs again or when
        // the fragment manager has already restored the list.
        if (supportFragmentManager.findFragmentByTag(TAG_SENTENCE_LIST) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(getFragmentContainerId(), mSentenceListFragment, TAG_SENTENCE_LIST)
                    .commit()
        }
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setLeftButtonImg(R.drawable.lm)
        builder.setTitleMiniColor(Color.WHITE)
        builder.setTitleMiniAlpha(0f)
        // An empty title is used when no info was supplied; the mini title starts at alpha 0 and
        // TitleAnimator raises it.
        builder.setTitleMini(mRecordingInfo?.title ?: "")
    }


    override fun onLeftButtonClick(v: View) {
        onBackPressed()
    }

    override fun onPrepareBottomButton(): BottomType? {
        return BottomType.RIGHT
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        mMergeDone = right
    }

    /**
     * The button is enabled only when every sentence is recorded. For example 3 of 5 formats the
     * label with 3 and 5 and disables it, while 5 of 5 enables it.
     */
    private fun updateMergeButton(recordCount: Int, size: Int) {
        mMergeDone?.text = getString(R.string.gf, recordCount, size)
        mMergeDone?.isEnabled = recordCount == size
    }

    override fun onBottomRightClick(right: TextView) {
        super.onBottomRightClick(right)
        // Taps are ignored while the pager reports busy; if the pager was never opened the
        // reference is null and the tap goes through.
        if (sentenceDetailPagerFragment?.isBusy == true) {
            return
        }

        val timelines = getRecordingTimelines()
        goRecordingResult(timelines)
    }

    private fun goRecordingResult(recordingTimelines: List<Float>) {
        val info = mRecordingInfo!!
        info.recordingTimelines = recordingTimelines
        RecordResultActivity.start(this, info)
    }

    /**
     * Builds the start time of each sentence as a running sum of durations. With three texts of
     * 2.0, 3.5 and 1.5, loop is 2 and the result is [0, 2.0, 5.5]; the last duration only marks
     * the end, so it is skipped. With no texts, loop is -1, the range is empty and the list is
     * just [0].
     */
    private fun getRecordingTimelines(): List<Float> {
        val list = ArrayList<Float>()
        // 开始时间
        list.add(0f)

        val info = mRecordRecordInfo()

        var base = 0f
        // 遍历句子，最后一个的值不用
        val loop = info.texts.size - 1
        for (i in 0 until loop) {
            base += mRecordDataModel.getSentenceDuration(i)
            list.add(base)
        }
        return list
    }

    private fun mRecordRecordInfo(): RecordingInfo {
        // Throws if recordData has no value yet.
        return mRecordDataModel.recordData.value?.recordInfo!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val user = UserSession.getInstance()
        // Without a ready user the launch screen opens and the return skips all model setup, so no
        // observers or bus subscription are registered.
        if (!user.isReady) {
            LaunchActivity.start(this)
            finish()
            return
        }

        PermissionUtils.checkRecordAudioPermission(this)

        // Scoped to this activity, so the model outlives a configuration change.
        mRecordDataModel = ViewModelProviders.of(this).get(RecordDataModel::class.java)

        // Observers are registered before the value is set, so initObserver fires once the
        // activity starts. After recreation a fresh RecordData is posted again, which resets and
        // re-prepares the retained model.
        mRecordDataModel.recordData.observe(this, initObserver)

        mRecordDataModel.progressState.observe(this, mProgressStateObserver)

        mRecordingInfo?.let {
            mRecordDataModel.recordData.value = RecordData(it)
        }

        // Volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        // Finishes when a bus event of type 10 or 11 carries an expired DateEvent; the empty
        // second lambda swallows stream errors.
        busSubscription = EventsBus.listen(BusEvent::class.java).subscribe({
            if (it.type == 10 || it.type == 11) {
                val dateEvent = it.payload as? DateEvent
                if (dateEvent != null && dateEvent.isExpired) {
                    finish()
                }
            }
        }) {
        }
    }

    /**
     * Runs on each new RecordData. The button first shows 0 of N, the list is installed, and then
     * the model is reset before prepare.
     */
    private val initObserver = Observer<RecordData> {
        mArticleId = it?.recordInfo!!.articleId
        updateMergeButton(0, it.recordInfo.texts.size)
        initViews()

        mRecordDataModel.reset()
        mRecordDataModel.prepare()

        // A null isStreamScoring counts as false.
        mRecordDataModel.streamScoring = it.recordInfo.isStreamScoring ?: false
    }

    /**
     * Keeps the merge button in step with the model's cur/total counts.
     */
    private val mProgressStateObserver = Observer<ProgressState> {
        mProgressState = it
        updateMergeButton(it.cur, it.total)
    }

    private var mProgressState: ProgressState? = null

    override fun onConfigureBackground(container: FrameLayout, v: ImageView) {
        // With attachToRoot true, inflate returns the container, so the lookups below search the
        // whole container.
        val top = layoutInflater.inflate(R.layout.ep, container, true)
        mRecordingInfo?.let {
            PicassoUtil.loadImage(top.findViewById(R.id.cover), it.recordingCoverUrl,
                    R.drawable.l_)
            val title = top.findViewById<TextView>(R.id.article_title)
            title.text = it.title
        }

        // Created even without recording info, so scroll and click animations still work.
        mTitleAnimator = TitleAnimator(title = top.findViewById(R.id.article_title))
    }

    private var mGuidePagerView: View? = null

    /**
     * Shows the pager guide at most once: a stored preference flag or an already attached overlay
     * ends the call early.
     */
    private fun checkAndShowPagerGuide() {
        if (SettingPreferences.getBoolean(this, "guide_record_pager", false)) {
            return
        }

        if (mGuidePagerView?.parent != null) {
            return
        }
        mGuidePagerView = layoutInflater.inflate(R.layout.eh, getRootContainer(), false)
        // Consumes every touch so the content underneath gets none while the overlay is up.
        mGuidePagerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

        mGuidePagerView?.findViewById<TextView>(R.id.confirm)?.setOnClickListener {
            // Persisting the flag stops the guide from ever being shown again.
            SettingPreferences.putBoolean(this, "guide_record_pager", true)

            hidePagerGuide()
        }

        mGuidePagerView?.alpha = 0f

        getRootContainer()?.addView(mGuidePagerView)

        // The current bar colours are captured so the fade can blend from them to the guide
        // colour.
        val navigationBarColor = window.navigationBarColor
        // The divider colour exists only on API 28 and later, so it is null on older versions.
        val navigationBarDividerColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor
        } else {
            null
        }

        val toColor = resources.getColor(R.color.ey)
        val argbEvaluator = ArgbEvaluator()
        mGuidePagerView?.let {
            it.animate()
                    .alpha(1f)
                    .setDuration(350)
                    .setUpdateListener {
                        val fraction = it.animatedFraction
                        val color = argbEvaluator.evaluate(fraction, navigationBarColor, toColor) as Int
                        window.navigationBarColor = color

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            window.navigationBarDividerColor = argbEvaluator.evaluate(fraction,
                                    navigationBarDividerColor, toColor) as? Int ?: 0
                        }
                    }
                    .start()

            // The arrows start bobbing once the 350 ms fade ends. The left one moves to -margin
            // and back, the right to +margin and back, each over 1000 ms and repeating forever.
            AnimatorSet().apply {
                startDelay = 350
                val margin = resources.getDimensionPixelSize(R.dimen.je).toFloat()
                val left = ObjectAnimator.ofFloat(mGuidePagerView?.findViewById<ImageView>(R.id.arrow_left),
                        "translationX", 0f, -margin, 0f).setDuration(1000).also {
                    it.repeatCount = ValueAnimator.INFINITE
                }
                val right = ObjectAnimator.ofFloat(mGuidePagerView?.findViewById<ImageView>(R.id.arrow_right),
                        "translationX", 0f, margin, 0f).setDuration(1000).also {
                    it.repeatCount = ValueAnimator.INFINITE
                }
                playTogether(left, right)
                start()
            }
        }
    }

    /**
     * Returns true only when an attached overlay was removed, which lets onBackPressed consume the
     * press. It also restores the navigation bar colours.
     */
    private fun hidePagerGuide(): Boolean {
        mGuidePagerView?.let {
            if (it.parent != null) {
                getRootContainer()?.removeView(it)

                window.navigationBarColor = Color.WHITE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = resources.getColor(R.color.ez)
                }
                return true
            }
            return false
        }
        return false
    }

    override fun onBackPressed() {
        if (hidePagerGuide()){
            return
        }

        // While recording, it only publishes event 12 with an empty payload. Otherwise it
        // publishes a DateEvent summary of article, merge state, duration, score count and path
        // count. It finishes in both cases, and recordPaths!! throws if the paths are null.
        fun pressBack() {
            if (mRecordDataModel.isRecording) {
                EventsBus.publish(BusEvent(12, Any()))
            } else {
                val articleId = mArticleId
                val merged = mRecordDataModel.isMerged
                val dur = mRecordDataModel.duration
                val scoreOfThisSession: Int = mRecordDataModel.scores.size
                val pathCount = mRecordDataModel.recordPaths!!.size
                val event = DateEvent(articleId, merged,dur, scoreOfThisSession, pathCount)
                EventsBus.publish(BusEvent(11, event))
            }
            finish()
        }

        // No detail fragment means the list is showing, so back leaves the screen.
        if (supportFragmentManager.findFragmentByTag(TAG_SENTENCE_DETAIL) == null) {
            pressBack()
        } else {
            val detailPager = supportFragmentManager.findFragmentByTag(TAG_SENTENCE_DETAIL) as SentenceDetailPagerFragment
            // When the pager is still on the tapped sentence, popping the back stack lets the
            // shared-element return transition land on the original card.
            if (detailPager.isDetailVisible &&
                detailPager.currentIndex == mToDetailIndex) {

                super.onBackPressed()

            } else {
                // Once the user has paged to another sentence, the card no longer matches, so the
                // list comes back with a fade while the pager slides down.
                if (detailPager.isDetailVisible) {
                    mSentenceListFragment.setEnterTransition(Fade().apply {
                        duration = 300
                    })

                    detailPager.setExitTransition(Slide().apply {
                        slideEdge = Gravity.BOTTOM
                        duration = 200
                    })

                    supportFragmentManager.beginTransaction()
                            .replace(getFragmentContainerId(), mSentenceListFragment, TAG_SENTENCE_LIST)
                            .commit()
                } else {
                    // When the pager's detail is not visible, back leaves the screen.
                    pressBack()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Shows a message for denied permissions requested by checkRecordAudioPermission.
        PermissionUtils.showPermissionDeniedMessage(this, requestCode, permissions, grantResults)
    }

    override fun onSentenceClick(item: View, index: Int) {
        mToDetailIndex = index

        // Throws if no recording info was supplied.
        val detailPager = SentenceDetailPagerFragment.newInstance(mRecordingInfo!!, index)

        // The card moves into place over 400 ms on enter and 300 ms on return.
        val enterTransition = TransitionSet()
        enterTransition.addTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.move))
        enterTransition.duration = 400
        detailPager.setSharedElementEnterTransition(enterTransition)

        val returnTransition = TransitionSet()
        returnTransition.addTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.move))
        returnTransition.duration = 300
        detailPager.setSharedElementReturnTransition(returnTransition)

        sentenceDetailPagerFragment = detailPager
        supportFragmentManager.beginTransaction()
                .addSharedElement(item.findViewById<RelativeLayout>(R.id.card_content),
                        ViewCompat.getTransitionName(item.findViewById<RelativeLayout>(R.id.card_content)) ?: "")
                .replace(getFragmentContainerId(), sentenceDetailPagerFragment!!, TAG_SENTENCE_DETAIL)
                .addToBackStack(null)
                .commit()

        // Factor 0 brings the large title back and hides the mini title.
        mTitleAnimator?.animate(0f)
    }

    /**
     * Maps a factor in 0..1 onto both titles. At 0 the large title is fully visible and the mini
     * title hidden; at 1 the reverse. The mini title's alpha is the factor squared, so 0.5 gives
     * mini 0.25 and large 0.5.
     */
    private inner class TitleAnimator(private val title: View) {
        private var mPreviousOffsetFactor = 0f
        private var mAnimator: ValueAnimator? = null
        private var mOffsetFactor: Float = 0f

        fun setFactor(factor: Float) {
            mOffsetFactor = factor
            mTopBarBuilder.setTitleMiniAlpha(factor * factor)
            title.alpha = 1 - factor
        }

        /**
         * Cancels any running animation and animates from the current factor to the target. The
         * default target is the factor from before the last call. For example, from 0.8,
         * animate(0f) stores 0.8 as previous and ends at 0; a later animate() with no argument
         * goes from 0 back to 0.8.
         */
        fun animate(toFactor: Float = mPreviousOffsetFactor, duration: Long = 300) {
            mAnimator?.cancel()

            val ret = ValueAnimator.ofFloat(mOffsetFactor, toFactor)
            ret.duration = duration
            ret.interpolator = AccelerateDecelerateInterpolator()
            ret.addUpdateListener { setFactor(it.animatedValue as Float) }

            mAnimator = ret
            mAnimator?.start()

            mPreviousOffsetFactor = mOffsetFactor
            mOffsetFactor = toFactor
        }
    }

    /**
     * Scroll offsets set the factor directly, without animation.
     */
    override fun onScrollOffsetChanged(offset: Float) {
        mTitleAnimator?.setFactor(offset)
    }

    override fun onDetailClose() {
        onBackPressed()
    }

    /**
     * Waits 1000 ms after each fragment resume; repeated posts are harmless because the guide
     * check bails when the overlay is attached or already confirmed.
     */
    override fun onFragmentResume() {
        getRootContainer()?.postDelayed({ checkAndShowPagerGuide() }, 1000)
    }

    override fun createFragment(): Fragment? {
        // Returns no fragment; initViews and onSentenceClick fill the container instead.
        return null
    }

    companion object {
        private val TAG = RecordActivity::class.java.simpleName

        private const val TAG_SENTENCE_LIST = "list"
        private const val TAG_SENTENCE_DETAIL = "detail"


        private const val ARG_INFO = "record_info"

        /**
         * Puts the info in as a serializable extra, which onInitParams reads back under ARG_INFO.
         */
        fun start(context: Context, info: RecordingInfo) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra(ARG_INFO, info)
            context.startActivity(intent)
        }
    }

}
