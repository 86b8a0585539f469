/*
 * Plays back a finished reading recording and lets the user save it as public or private. The
 * sentence highlight, seek bar and time labels follow the player. onInitParams reads RecordingInfo
 * from the intent, and onCreate pushes it into RecordDataModel as RecordData. initObserver then
 * either prepares the recording or jumps straight to DONE if it was saved before. Saving states
 * from the model drive the loading dialog through updateState, and a successful upload ends in a
 * local broadcast and finish(). While playing, PlayerHandler polls the player. A seek requested
 * while the player is stopped is held in forceTimeMillis and applied when the listener reports
 * Playing.
 */
package com.cyvofen.ireading.activity.record

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyvofen.client.framework.audio.AudioPlayer
import com.cyvofen.client.framework.audio.IAudioPlayer.State
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.activity.common.BottomType
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.util.AbsAudioParser
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.model.network.entities.RecordUploadResponse
import com.cyvofen.ireading.model.view.RecordData
import com.cyvofen.ireading.model.view.RecordDataModel
import com.cyvofen.ireading.model.view.SavingState
import com.cyvofen.ireading.receiver.RecordStateReceiver
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.util.StorageUtils
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.view.widget.ArticleScrollView

import java.io.File
import java.lang.ref.WeakReference

class RecordResultActivity : BaseSimpleViewActivity(), View.OnClickListener {

    private lateinit var audioPlayer: AudioPlayer

    private lateinit var model: RecordDataModel

    private var recordingInfo: RecordingInfo? = null

    /**
     * Set while the user drags the seek bar, so PlayerHandler stops writing the label and bar
     * under the finger. It is cleared only inside the duration callback of onStopTrackingTouch.
     */
    private var trackTouching: Boolean = false
    /**
     * elapsedRealtime of the last seek that seekPlayer accepted. Rejected seeks do not change it.
     */
    private var lastSeekTime: Long = 0
    private var savedPrevious: Boolean? = null
    /**
     * Bottom icon set in onConfigurationBottomButtons; selected means private, because
     * onBottomRightClick passes !isSelected as the public flag.
     */
    private var lockButton: ImageView? = null
    private var saveButton: TextView? = null

    /**
     * Becomes true once the user presses save. updateState then shows the loading dialog for
     * in-progress states and keeps it open at COMPRESSING.
     */
    private var isToSave = false

    /**
     * Last state reported by the player listener; the play button and the seek helpers branch on
     * it.
     */
    private var playState = State.Stopped

    /**
     * Runs once the RecordData set in onCreate is delivered. For a saved record it steps through
     * COMPRESSING first, which refreshes the total-duration label from the target file, and then
     * DONE, which closes the loading dialog.
     */
    private val initObserver = Observer<RecordData> {
        model.checkSavedState()
        setSaveButtonEnabled(!model.isSaved())

        savedPrevious = model.isSaved()
        if (!model.isSaved()) {
            model.prepareRecord()
        } else {
            updateState(SavingState.COMPRESSING)
            updateState(SavingState.DONE)
        }
    }

    /**
     * true means the model reports the change went through: the icon is flipped and a toast names
     * the new state. Any other value only shows a fixed message.
     */
    private val publicStateObserver = Observer<Boolean> {
        if (it == true) {
            if (lockButton != null) {
                lockButton!!.isSelected = !lockButton!!.isSelected
                Toast.makeText(this,
                        if (lockButton!!.isSelected) R.string.l4 else R.string.l5,
                        Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, getString(R.string.co), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * errorCode 0 marks the record saved, stores the remote URL and disables saving. Both dialog
     * buttons broadcast the result and finish, and the positive one also opens the web reading
     * page. On a null or failed response the server's errorMsg is shown, or a fallback string if
     * it is empty.
     */
    private val recordUploadObserver = Observer<RecordUploadResponse> {
        setLoadingDialog(false)

        if (it != null && it.errorCode == 0) {
            model.setSaved(true)
            recordingInfo!!.recordingUrl = it.remoteUrl
            setSaveButtonEnabled(false)
            val dialog = ConfirmDialog.newInstance(getString(R.string.l0),
                    negativeText = getString(R.string.dm), positiveText = getString(R.string.dt))
            dialog.setListener(object : DialogCallbacks.Listener() {
                override fun onDialogPositiveClick(v: View) {
                    WebArticleReadingActivity.start(this@RecordResultActivity, recordingInfo!!.articleId)
                    sendResultBroadcast()
                }

                override fun onDialogNegativeClick(v: View) {
                    sendResultBroadcast()
                }
            })
                    .show(supportFragmentManager, "record_saved")
        } else {
            var errorMsg = it?.errorMsg
            if (errorMsg.isNullOrEmpty()) {
                errorMsg = getString(R.string.ky)
            }
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    private val savingStateObserver: Observer<SavingState> = Observer {
        // Logged before updateState, so curState here is still the previous state.
        Log.d(TAG, "savingState updated, from $curState to $it")
        updateState(it)
    }

    /**
     * Sentence start times in seconds, stored on recordingInfo where seekToPlay and
     * updateArticleProgress read them.
     */
    private val timelinesObserver = Observer<ArrayList<Float>> {
        recordingInfo?.recordingTimelines = it
    }

    /**
     * Lazy, so recordingInfo must be non-null at first access, and the path stays fixed
     * afterwards.
     */
    private val resultFile: File by lazy {
        StorageUtils.getMixedFile(this, recordingInfo!!.articleId)
    }

    private val mergedFile: File by lazy {
        StorageUtils.getMergedFile(this, recordingInfo!!.articleId)
    }

    /**
     * Returns null until processing has passed the last audio step this recording needs. That step
     * is MIXING when background music exists and MERGING otherwise, compared by enum order, unless
     * the model already says saved. With music the mixed file is preferred, then the merged one.
     * Example: with music and curState == MIXING, nothing is returned unless saved. The
     * isInitialized check lets this run before onCreate assigns model.
     */
    private fun getTargetAudioFile() : File? {
        recordingInfo?.apply {
            val targetContainState = if (musicUrl != null && musicUrl.isNotEmpty()) {
                SavingState.MIXING
            } else {
                SavingState.MERGING
            }

            if (curState > targetContainState ||
                    (this@RecordResultActivity::model.isInitialized && model.isSaved())) {
                if (musicUrl != null && musicUrl.isNotEmpty()) {
                    return if (resultFile.exists()) resultFile else (if (mergedFile.exists()) mergedFile else null)
                }

                return if (mergedFile.exists()) mergedFile else null
            }
        }

        return null
    }

    /**
     * With no playable file yet, only the loading dialog is shown; this method does not retry
     * playback itself.
     */
    private fun playTargetAudio() {
        getTargetAudioFile()?.let {
            audioPlayer.play(it)
        } ?: kotlin.run {
            setLoadingDialog(true)
        }
    }

    /**
     * Created on the activity's thread, so its polling messages run on the main looper.
     */
    private val handler = PlayerHandler(this)

    /**
     * Last saving state applied by updateState; starts at NONE, and getTargetAudioFile compares it
     * by enum order.
     */
    private var curState = SavingState.NONE

    /**
     * Sends a local broadcast carrying this article's RecordStateResult with the recorded
     * duration, then closes the screen; both buttons of the saved dialog end here.
     */
    private fun sendResultBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cyvofen.ireading.record.result").apply {
            putExtra("record_state", RecordStateReceiver.RecordStateResult(
                    recordingInfo!!.articleId,
                    true,
                    model.getRecordDuration(),
                    isOnline = true
            ))
        })

        finish()
    }

    /**
     * Rejects a seek that comes less than 500 ms after the last accepted one. Example: accepted at
     * 1000 ms, a seek at 1300 ms is refused with a toast, and one at 1600 ms (600 ms later) goes
     * through.
     */
    private fun seekPlayer(msec: Int) {
        val elapsed = SystemClock.elapsedRealtime() - lastSeekTime
        if (elapsed < 500) {
            Toast.makeText(this, R.string.l1, Toast.LENGTH_SHORT).show()
            return
        }

        lastSeekTime = SystemClock.elapsedRealtime()
        audioPlayer.seekTo(msec)
    }

    /**
     * Index of a sentence the user jumped to, or -1. updateArticleProgress will not move the
     * highlight to an index at or below it, and resets it to -1 once it moves past.
     */
    private var forcePosition = -1
    /**
     * Pending seek target in milliseconds, or -1. The Playing branch of the state listener applies
     * it only when it is positive.
     */
    private var forceTimeMillis = -1

    /** A seek made while playing or paused has taken effect; a stopped player keeps it for Playing. */
    private fun dropAppliedSeekTarget() {
        if (playState == State.Playing || playState == State.Paused) {
            forceTimeMillis = -1
        }
    }

    /**
     * Builds the page from recordingInfo: sentence list, both titles, three playback buttons and
     * the seek bar. It also deletes the temporary merged file and preloads the total duration.
     */
    override fun createView(): View {
        val view = layoutInflater.inflate(R.layout.al, null)

        val info: RecordingInfo? = recordingInfo
        view.findViewById<ArticleScrollView>(R.id.G1).setSentences(info?.texts)

        view.findViewById<ArticleScrollView>(R.id.G1)
                .setOnSentenceItemClickListener(object : ArticleScrollView.OnSentenceItemClickListener {
                    override fun onSentenceItemClick(position: Int) {
                        seekToPlay(position)
                    }
                })

        view.findViewById<TextView>(R.id.Cj).text = info?.titleCn
        view.findViewById<TextView>(R.id.Dj).text = info?.title

        view.findViewById<ImageView>(R.id.v4).also {
            it.setOnClickListener(this)
        }

        view.findViewById<ImageView>(R.id.u4).also {
            it.setOnClickListener(this)
        }

        view.findViewById<ImageView>(R.id.w4).also {
            it.setOnClickListener(this)
        }

        view.findViewById<TextView>(R.id.Vd).text =
                CommonUtils.getFormattedSecondsStr(0)

        // Removes the temp merged file left for this article; the result is only logged.
        info?.apply {
            val theFile = StorageUtils.getMergedFile(
                    view.context,
                    recordingInfo!!.articleId,
                    isTemp = true)
            val deleted = theFile.delete()
            Log.d(TAG, "delete old: $deleted")
        }

        //预加载时间
        AbsAudioParser.getAudioDuration(this, getTargetAudioFile()) { duration ->
            view.findViewById<TextView>(R.id.Ud).text = CommonUtils.getFormattedSecondsStr((duration / 1000).toInt())
        }

        // The bar runs from 0 to SEEK_BAR_MAX and is mapped proportionally to the audio duration.
        view.findViewById<SeekBar>(R.id.Eg).max = SEEK_BAR_MAX
        view.findViewById<SeekBar>(R.id.Eg).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                trackTouching = true
            }

            // Duration comes asynchronously from the target file. Example: progress 250 of 1000
            // with duration 80000 ms gives 20000 ms. If the player is stopped, the target survives
            // dropAppliedSeekTarget and is applied when Playing is reported.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress ?: 0

                AbsAudioParser.getAudioDuration(this@RecordResultActivity, getTargetAudioFile()) { duration ->
                    trackTouching = false
                    forcePosition = -1
                    forceTimeMillis = (progress * duration / SEEK_BAR_MAX).toInt()
                    audioPlayer.seekTo(forceTimeMillis)
                    dropAppliedSeekTarget()
                }
            }
        })

        // A missing flag counts as public, so the lock icon starts unselected.
        val isPublic = recordingInfo?.isPublic ?: true
        lockButton?.isSelected = !isPublic

        return view
    }

    /**
     * Before saving, the toggle only changes the local icon. After saving, the current selection
     * goes to the model, and the icon is flipped later by publicStateObserver on a true result.
     */
    override fun onBottomIconClick(icon: ImageView) {
        super.onBottomIconClick(icon)

        if (!model.isSaved()) {
            icon.isSelected = !icon.isSelected
            Toast.makeText(this,
                    if (icon.isSelected) R.string.l2 else R.string.l3,
                    Toast.LENGTH_SHORT)
                    .show()
        } else {
            model.changePublicState(recordingInfo!!.articleId, icon.isSelected)
        }
    }

    /**
     * isToSave is set before the dialog so updateState keeps it visible during processing.
     * lockButton must already have been assigned by onConfigurationBottomButtons.
     */
    override fun onBottomRightClick(right: TextView) {
        super.onBottomRightClick(right)

        isToSave = true
        setLoadingDialog(true)
        model.saveRecord(!lockButton!!.isSelected, true)
    }

    override fun onConfigurationBottomButtons(icon: ImageView, left: TextView, right: TextView) {
        super.onConfigurationBottomButtons(icon, left, right)
        icon.setImageResource(R.drawable.hb)
        right.text = getString(R.string.k2)
        enableBottomBarBackgroundShadow(false)
        // Kept so the icon and the save text can be changed later, outside the bottom-bar
        // callbacks.
        lockButton = icon
        saveButton = right
    }

    override fun onInitParams() {
        super.onInitParams()
        val extraInfo = intent.getSerializableExtra(ARG_INFO)
        // Without the extra, recordingInfo stays null and onCreate pushes no RecordData, so
        // initObserver does not run.
        if (extraInfo != null) recordingInfo = extraInfo as RecordingInfo
    }

    override fun onPrepareBottomButton(): BottomType {
        return BottomType.ICON_RIGHT
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(4)
    }

    /**
     * w4 toggles play and pause, or starts playback from any other state. u4 and v4 jump 5 s back
     * or forward, clamped to 0 and to the duration. Example: at position 3200 ms, back gives
     * max(0, -1800) = 0. A stopped player keeps the target for Playing.
     */
    override fun onClick(v: View) {
        when {
            v == findViewById<ImageView>(R.id.w4) -> when (playState) {
                State.Playing -> audioPlayer.pause()
                State.Paused -> audioPlayer.resume()
                else -> playTargetAudio()
            }
            v == findViewById<ImageView>(R.id.u4) -> {
                forceTimeMillis = Math.max(0, audioPlayer.position.toLong() - 5000).toInt()
                seekPlayer(forceTimeMillis)
                dropAppliedSeekTarget()
                updateArticleProgress()
            }
            v == findViewById<ImageView>(R.id.v4) -> {
                forceTimeMillis = Math.min(audioPlayer.duration.toLong(), audioPlayer.position.toLong() + 5000).toInt()
                seekPlayer(forceTimeMillis)
                dropAppliedSeekTarget()
                updateArticleProgress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Playing starts both polling loops, each of which reschedules itself, and applies a
        // pending seek. Completed rewinds the bar, label and highlight to the start and stops
        // polling. Paused only stops polling.
        audioPlayer = AudioPlayer(this@RecordResultActivity).apply {
            setStateListener { state ->
                playState = state
                findViewById<ImageView>(R.id.w4).isSelected = (playState == State.Playing)
                when (state) {
                    State.Playing -> {
                        updateArticleProgress()
                        handler.sendEmptyMessage(MSG_UPDATE_POSITION)
                        handler.sendEmptyMessage(MSG_UPDATE_SEEK_BAR)

                        if (forceTimeMillis > 0) {
                            seekPlayer(forceTimeMillis)
                            forceTimeMillis = -1
                            forcePosition = -1
                        }
                    }
                    State.Completed -> {
                        updateSeekBar(0)
                        updatePositionLabel(0)
                        updateArticleProgress(true)
                        handler.removeCallbacksAndMessages(null)
                        forceTimeMillis = -1
                    }
                    State.Paused -> handler.removeCallbacksAndMessages(null)
                    else -> { }
                }
            }
        }

        model = ViewModelProviders.of(this).get(RecordDataModel::class.java)
        model.getRecordData().observe(this, initObserver)
        model.getPublicState().observe(this, publicStateObserver)
        model.getUploadResult().observe(this, recordUploadObserver)
        model.getSavingState().observe(this, savingStateObserver)

        model.getTimelines().observe(this, timelinesObserver)

        // Setting the value is what lets initObserver start the save-state check.
        recordingInfo?.apply { model.getRecordData().setValue(RecordData(this)) }
    }

    /**
     * An index past the end of the timelines is ignored. Example: timelines [0, 3.5, 7.2] and
     * index 1 give 3500 ms. An active player seeks at once and resumes if paused; otherwise
     * playback starts and the Playing listener applies the target.
     */
    private fun seekToPlay(index: Int) {
        recordingInfo?.apply {
            val count = recordingTimelines?.size ?: 0
            if (index < count) {
                forcePosition = index

                forceTimeMillis = (recordingInfo!!.recordingTimelines!![index] * 1000).toInt()
                val timeMillis = forceTimeMillis

                if (playState == State.Playing || playState == State.Paused) {
                    seekPlayer(timeMillis)
                    forceTimeMillis = -1
                    if (playState == State.Paused) {
                        audioPlayer.resume()
                    }
                } else {
                    playTargetAudio()
                }
            }
        }
    }

    /**
     * Once saved, the button shows the other label and is disabled.
     */
    private fun setSaveButtonEnabled(enabled: Boolean) {
        saveButton?.text = getString(if (enabled) R.string.k2 else R.string.k3)
        saveButton?.isEnabled = enabled
    }

    private fun updatePositionLabel(position: Int) {
        findViewById<TextView>(R.id.Vd).text = CommonUtils.getFormattedSecondsStr(position / 1000)
    }

    /**
     * Maps milliseconds onto the bar. Example: 20000 of 80000 ms gives 250; a zero duration gives
     * 0 instead of dividing by zero. API 24 and newer animate the move.
     */
    private fun updateSeekBar(position: Int) {
        val duration = audioPlayer.duration
        val seekBarPosition = if (duration == 0) 0 else position * SEEK_BAR_MAX / duration

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<SeekBar>(R.id.Eg).setProgress(seekBarPosition, true)
        } else {
            findViewById<SeekBar>(R.id.Eg).progress = seekBarPosition
        }
    }

    /**
     * Returns early if the screen is finishing or the view or timelines are missing. reset selects
     * sentence 0.
     */
    private fun updateArticleProgress(reset: Boolean = false) {
        if (isFinishing || findViewById<ArticleScrollView>(R.id.G1) == null || recordingInfo == null ||
                recordingInfo!!.recordingTimelines == null) {
            return
        }

        val timelines = recordingInfo?.recordingTimelines
        if (reset) {
            val view = findViewById<ArticleScrollView>(R.id.G1)
            view.selectSentence(0, false, true)
        } else {
            val curSeconds = audioPlayer.position.toInt() / 1000f

            // Picks i with timelines[i] <= time < timelines[i+1]; the last index takes any time no
            // earlier sentence matched. Example: [0, 3.5, 7.2] at 5.0 s gives 1.
            for (i in timelines!!.indices) {
                // 找到当前播放时间所在的段落（最后一段兜底）
                if (i != timelines.size - 1 && (curSeconds < timelines[i] || curSeconds >= timelines[i + 1])) {
                    continue
                }

                // Moves only on a change and past a user-chosen sentence; the move is animated
                // only while playing.
                if (findViewById<ArticleScrollView>(R.id.G1).currentSelectedPos != i &&
                        i > forcePosition) {
                    findViewById<ArticleScrollView>(R.id.G1)
                            .selectSentence(i, playState == State.Playing)
                    forcePosition = -1
                }

                break
            }
        }
    }

    /**
     * Repeats are ignored. States from MUSIC_PREPARING to UPLOADING by enum order count as in
     * progress: they set the dialog text and show the dialog only if saving was requested.
     */
    private fun updateState(state: SavingState) {
        if (curState == state) {
            return
        }

        curState = state
        if (curState >= SavingState.MUSIC_PREPARING && curState <= SavingState.UPLOADING) {
            if (isToSave) {
                setLoadingDialog(true)
            }

            val display = when (curState) {
                SavingState.MUSIC_PREPARING -> R.string.kq
                SavingState.MERGING -> R.string.ko
                SavingState.MIXING -> R.string.kp
                // Refreshes the total-duration label. When the user is not saving, it closes the
                // dialog, such as the one opened by playTargetAudio while waiting for a file.
                SavingState.COMPRESSING -> {
                    AbsAudioParser.getAudioDuration(this@RecordResultActivity, getTargetAudioFile()) { duration ->
                        findViewById<TextView>(R.id.Ud).text = CommonUtils.getFormattedSecondsStr((duration / 1000).toInt())
                    }
                    if (!isToSave) {
                        setLoadingDialog(false)
                    }
                    R.string.kn
                }
                SavingState.UPLOADING -> R.string.kr
                else -> 0
            }
            val message = if (display > 0) getString(display) else ""
            setLoadingDialogMessage(message)
        } else {
            // Every state outside the in-progress range closes the dialog, and ERROR also shows a
            // toast.
            setLoadingDialog(false)

            if (curState == SavingState.ERROR) {
                Toast.makeText(this, getString(R.string.kz), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued polls are removed first, so none runs against the released player.
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
    }

    companion object {
        private const val ARG_INFO = "record_info_json"
        private const val MSG_UPDATE_POSITION = 0
        private const val MSG_UPDATE_SEEK_BAR = 1
        private const val SEEK_BAR_MAX = 1000

        private val TAG = RecordResultActivity::class.java.simpleName

        /**
         * The extra is read back with getSerializableExtra, so RecordingInfo travels as a
         * Serializable.
         */
        fun start(activity: Activity, recordingInfo: RecordingInfo) {
            activity.apply {
                startActivity(Intent(this, RecordResultActivity::class.java).apply {
                    putExtra(ARG_INFO, recordingInfo)
                })
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. The position label
     * refreshes every 1000 ms, and the seek bar and highlight every 50 ms. During a drag, the
     * label and bar are left alone while the loops keep rescheduling and the highlight still
     * updates.
     */
    private class PlayerHandler constructor(activity: RecordResultActivity) : Handler() {
        private val weakActivity: WeakReference<RecordResultActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            weakActivity.get()?.apply {
                val position = audioPlayer.position.toInt()
                when (msg.what) {
                    MSG_UPDATE_POSITION -> {
                        if (!trackTouching) {
                            updatePositionLabel(position)
                        }
                        sendEmptyMessageDelayed(msg.what, 1000)
                    }
                    MSG_UPDATE_SEEK_BAR -> {
                        if (!trackTouching) {
                            updateSeekBar(position)
                        }
                        sendEmptyMessageDelayed(msg.what, 50)
                        updateArticleProgress()
                    }
                    else -> { }
                }
            }
        }
    }
}
