/*
 * Plays a playlist of AudioData through one MediaPlayer behind a MediaSession, and keeps a media
 * notification, audio focus, headphone-unplug and call-state handling in step with playback.
 * Public calls such as playOrPause, next and prev go through the session's own MediaController, so
 * they arrive in MediaSessionCallback, which moves playIndex, resets and prepares the player, and
 * publishes playbackState and metadata to the session. MediaControllerCallback reacts to each
 * published state: it registers the noisy receiver and starts the 100 ms progress loop on the
 * main-thread handler, or stops them, and on STOPPED it resets the player and abandons focus.
 * Album art is fetched on one background thread and handed back through the handler to repost the
 * notification. The init block sits after every property initializer, so the session, player and
 * controller it wires already exist.
 */
package com.cyvofen.ireading.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ResultReceiver
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import com.cyvofen.client.core.log.AppLogger
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.squareup.picasso.Picasso
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The helper is itself the focus listener passed to both focus request paths, and init registers
 * it for the player's prepared, buffering and completion events.
 */
class AudioPlayerHelper(private val context: Context) : AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Read from string resources on first use, which is the first notification build; they label
     * the four notification actions.
     */
    private val labelPlay: String by lazy { context.getString(R.string.jk) }
    private val labelPause: String by lazy { context.getString(R.string.jj) }
    private val labelPrev: String by lazy { context.getString(R.string.jl) }
    private val labelNext: String by lazy { context.getString(R.string.ji) }
    private val labelClose: String by lazy { context.getString(R.string.jh) }

    /**
     * The two MSG codes are the only message types MainHandler handles.
     */
    companion object {
        private val TAG = AudioPlayerHelper::class.java.simpleName
        private const val TAG_MEDIA_SESSION = "audio_player_session"
        private const val MSG_SET_LARGE_ICON = 0x01
        private const val MSG_CALLBACK_LISTENER = 0x02
    }

    /**
     * Outside observers receive the player events the helper forwards, plus onPlaying about every
     * 100 ms while playing with position divided by duration; onCompletion has an empty default,
     * so implementers may skip it.
     */
    interface AudioPlayerListener : MediaPlayer.OnPreparedListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
        }

        fun onPlaying(media: MediaPlayer, fraction: Float)
    }

    /**
     * 全局的Handler， 主要更新通知的大图标以及向app内部报告播放情况
     */
    private val mainHandler = MainHandler(Looper.getMainLooper())
    /**
     * One thread runs the blocking Picasso fetches off the main thread, one at a time in submit
     * order; release shuts it down, and MainHandler checks that before posting a fetched icon.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
            as NotificationManager

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Guards playbackDelayed and resumeOnFocusGain, which requestAudioFocus and onAudioFocusChange
     * both write.
     */
    private val focusLock: Any = Object()


    /**
     * 当前播放的列表
     * 外部可通过[setPlayList]来设置播放列表
     */
    val playList = ArrayList<AudioData>()

    /**
     * 播放器以及播放状态的外部事件监听器
     */
    private val audioPlayerUpdateListeners = ArrayList<AudioPlayerListener>()

    /**
     * 当前播放列表的索引
     */
    private var playIndex: Int = 0

    /**
     * 当前的播放状态
     */
    private var playbackState: PlaybackState = buildPlayerState(PlaybackState.STATE_NONE)

    /**
     * The token of this session is shared with the noisy receiver, the call listener, the
     * notification style and mediaController, so every one of them drives the same
     * MediaSessionCallback.
     */
    private val mediaSession = MediaSession(context, TAG_MEDIA_SESSION)

    private val mediaPlayer = MediaPlayer()

    /**
     * Builds its own controller on the session token, so its pause goes through
     * MediaSessionCallback like any other client.
     */
    private val noisyReceiver = BecomingNoisyReceiver(context, mediaSession.sessionToken)

    private val phoneStater = PhoneStater(context, mediaSession.sessionToken)

    /**
     * realPlay records the audio id here, onBufferingUpdate records the buffer percent, and
     * onPrepared records the duration.
     */
    val loadingInfo = LoadingInfo(0, 0, 0)

    private val mediaSessionCallback = MediaSessionCallback()

    private val mediaControllerCallback = MediaControllerCallback()

    /**
     * Shared by the player and the focus request, so focus is asked for on the same stream the
     * player uses.
     */
    private val audioAttributes = AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .build()

    // Built anew on every access
    private val audioFocusRequest: AudioFocusRequest?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Delayed gain is accepted, so requestAudioFocus may return DELAYED and a later GAIN
            // callback starts playback; pausing when ducked means duck losses arrive as callbacks,
            // which onAudioFocusChange answers with pause. Callbacks run on mainHandler, which is
            // the main thread.
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this, mainHandler)
                    .build()
        } else {
            // Below O there is no request object; callers use the listener-based legacy calls
            // instead.
            null
        }

    /**
     * Stays null if building it in init threw; transportControls is then null too, and play,
     * pause, next and prev do nothing.
     */
    var mediaController: MediaController? = null
        private set

    private val transportControls: MediaController.TransportControls?
        get() = mediaController?.transportControls

    /**
     * Set on a transient focus loss when the player was playing at that moment, so the next GAIN
     * resumes it.
     */
    private var resumeOnFocusGain = false

    /**
     * Set when a focus request came back DELAYED, so the next GAIN starts the track.
     */
    private var playbackDelayed = false

    /**
     * True only after onPrepared and cleared by setPlayList and both skips; onCompletion advances
     * only when it is set, so a completion reported before the track prepared (MediaPlayer also
     * reports one after an error when no error listener is set) does not skip ahead.
     */
    private var currentPrepared = false

    /**
     * Reads playList[playIndex] directly, so the list must not be empty. Without a bitmap it shows
     * the default drawable and starts an art fetch; the fetched bitmap comes back through
     * MSG_SET_LARGE_ICON into this method with a bitmap, which starts no further fetch, so the
     * cycle ends there.
     */
    fun getNotification(bitmap: Bitmap? = null): Notification {
        Log.d(TAG, "getNotification")

        val audio = playList[playIndex]
        // The channel id must match the one created in init.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, "com.cyvofen.ireading.channel_audio_player")
        } else {
            Notification.Builder(context)
        }
        builder.setShowWhen(false)
                .setContentTitle(audio.title)
                .setContentText(audio.album)
                .setSmallIcon(R.drawable.o6)
                .setLargeIcon(bitmap ?: BitmapFactory.decodeResource(context.resources, R.drawable.lv))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(createAction(if(playIndex == 0) R.drawable.oe else R.drawable.od, labelPrev, "action_prev"))
                .addAction(if (playbackState.state == PlaybackState.STATE_PLAYING)
                    createAction(R.drawable.ob, labelPause, "action_pause")
                else
                    createAction(R.drawable.oc, labelPlay, "action_play"))
                .addAction(createAction(if(playIndex == playList.size - 1) R.drawable.oa else R.drawable.o_, labelNext, "action_next"))
                .addAction(createAction(R.drawable.o8, labelClose, "action_close"))
                .setStyle(Notification.MediaStyle()
                        .setMediaSession(mediaSession.sessionToken)
                        .setShowActionsInCompactView(0, 1, 2))

        // The album comes from the first list item's extras, not the current one; a missing key
        // reads as 0 from Bundle.getInt, so no content intent is set.
        playList.getOrNull(0)?.extras?.let {
            val albumId = it.getInt("album_id")
            if (albumId > 0) {
                Log.d(TAG, "set pending intent: album: $albumId")
                val pi = AlbumDetailActivity.intentOf(context, albumId)
                        .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP }
                        .let { PendingIntent.getActivity(context, 0, it,
                                PendingIntent.FLAG_CANCEL_CURRENT
                                        or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) }
                builder.setContentIntent(pi)
            }
        }

        val notification = builder.build()
        if (bitmap == null) {
            startLargeIconRequest(audio.artUri)
        }

        return notification
    }

    /**
     * Every action shares request code 1; the PendingIntents stay distinct because intent matching
     * compares the action string, which differs per button.
     */
    private fun createAction(iconResId: Int, title: String, action: String): Notification.Action {

        val intent = Intent(context, AudioPlayerService::class.java)
                .apply {
                    this.action = action
                }
                .let { PendingIntent.getService(context, 1, it,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) }

        return Notification.Action(iconResId, title, intent)
    }

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(this)
        }
    }

    /**
     * 阻塞调用
     *
     * @return true 表示已经获得了focus，否则失败
     */
    private fun requestAudioFocus(): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.requestAudioFocus(it) }
                    ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        var granted = false
        synchronized(focusLock) {
            when(result) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    Log.d(TAG, "requestAudioFocus: granted")
                    playbackDelayed = false
                    granted = true
                }
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    Log.d(TAG, "requestAudioFocus: failed")
                    playbackDelayed = false
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    Log.d(TAG, "requestAudioFocus: delayed")
                    playbackDelayed = true
                }
            }
        }
        return granted
    }

    private fun resetPlayer() {
        mediaPlayer.reset()
    }

    /**
     * The media id is audio.id as text, which onPlayFromMediaId parses back to find the item.
     */
    private fun buildMetadata(audio: AudioData): MediaMetadata {
        return MediaMetadata.Builder().apply {
            putString(MediaMetadata.METADATA_KEY_MEDIA_ID, audio.id.toString())
            putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, audio.trackNumber.toLong())
            putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, audio.numTracks.toLong())

            putString(MediaMetadata.METADATA_KEY_TITLE, audio.title)
            putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, audio.subtitle)

            putString(MediaMetadata.METADATA_KEY_ALBUM, audio.album)
            putString(MediaMetadata.METADATA_KEY_ART_URI, audio.artUri)
            putLong(MediaMetadata.METADATA_KEY_DISC_NUMBER, AudioDataUtils.discNumberOf(audio))
        }.build()
    }

    /**
     * Every state this class publishes uses position 0 and speed 1 through these defaults.
     */
    private fun buildPlayerState(state: Int, position: Long = 0, playbackSpeed: Float = 1f): PlaybackState {
        return PlaybackState.Builder().setState(state, position, playbackSpeed).build()
    }

    /**
     * With three items, index 2 gives false; only next and prev with needCheck use these, since
     * the session callbacks check bounds themselves.
     */
    private fun canNext(): Boolean {
        return playIndex < (playList.size - 1)
    }

    private fun canPrev(): Boolean {
        return playIndex > 0
    }

    /**
     * 1002 is the id postNotification posts under; below M the active list cannot be read, so the
     * result is false.
     */
    fun checkIfNotificationEverShown(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val sbNotifications = notificationManager.activeNotifications
            for(n in sbNotifications) {
                if (n.id == 1002) return true
            }
        }

        return false
    }

    /**
     * 某些情况下我们希望能监听电话状态
     */
    fun listenPhoneStateOrNot(listen: Boolean) {
        try {
            if (listen) {
                phoneStater.register()
            } else {
                phoneStater.unregister()
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "", e)
        }
    }

    /**
     * Without needCheck the skip is always sent; at the last item onSkipToNext then publishes
     * STOPPED.
     */
    fun next(needCheck: Boolean = false) {
        if (needCheck && !canNext()) return

        transportControls?.skipToNext()
    }

    /**
     * Publishes to the session only; the local playbackState field, which the play and pause
     * decisions read, stays unchanged.
     */
    fun notifyPlaybackState(state :Int) {
        mediaSession.setPlaybackState(buildPlayerState(state))
    }

    /**
     * From PAUSED it resumes with play, or plays the forced id, and returns false in both cases;
     * otherwise playFromSearch restarts the current index and returns true. Example: PAUSED,
     * forcedId 0 and focus granted lead to onPlay, which calls mediaPlayer.start.
     */
    private fun play(forcedId: Int = 0): Boolean {
        if (playbackState.state == PlaybackState.STATE_PAUSED) {
            if (requestAudioFocus()) {
                if (forcedId != 0) {
                    transportControls?.playFromMediaId(forcedId.toString(), null)
                } else {
                    transportControls?.play()
                }
            } else {
                Log.e(TAG, "playOrPause: not granted to resume")
            }
        } else {
            if (requestAudioFocus()) {
                if (forcedId != 0) {
                    transportControls?.playFromMediaId(forcedId.toString(), null)
                } else {
                    transportControls?.playFromSearch(null, null)
                }
                return true
            } else {
                Log.e(TAG, "playOrPause: not granted to play")
            }
        }
        return false
    }

    /**
     * A forced id always goes to play whatever the state; while playing it pauses and returns
     * false.
     */
    fun playOrPause(forcedId: Int = 0): Boolean {
        return if (forcedId != 0) {
            play(forcedId)
        } else if (playbackState.state == PlaybackState.STATE_PLAYING) {
            pause()
            false
        } else {
            play()
        }
    }

    fun pause() {
        transportControls?.pause()
    }

    fun postNotification(notification: Notification) {
        notificationManager.notify(1002, notification)
    }

    fun prev(needCheck: Boolean = false) {
        if (needCheck && !canPrev()) return

        transportControls?.skipToPrevious()
    }

    fun refreshNotification() {
        postNotification(getNotification())
    }

    /**
     * If playback is already running and no progress message is queued, it starts the loop so the
     * new listener gets updates at once; the hasMessages check keeps a second chain from doubling
     * the 100 ms rate.
     */
    fun registerAudioPlayerListener(listener: AudioPlayerListener) {
        audioPlayerUpdateListeners.add(listener)
        if(!mainHandler.hasMessages(MSG_CALLBACK_LISTENER)
                && playbackState.state == PlaybackState.STATE_PLAYING) {
            mainHandler.sendEmptyMessage(MSG_CALLBACK_LISTENER)
        }
    }

    /**
     * The executor stops first, so a running art fetch is interrupted and MainHandler ignores any
     * late bitmap; queued messages go next, then the receiver, focus, player and session. The
     * helper cannot be used afterwards.
     */
    fun release() {
        executor.shutdownNow()
        mainHandler.removeCallbacksAndMessages(null)

        noisyReceiver.unregister()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(this)
        }

        mediaPlayer.release()

        mediaSession.release()
    }

    /**
     * The Long is narrowed to Int milliseconds, so values above Int.MAX_VALUE wrap.
     */
    fun seekTo(pos: Long) {
        mediaPlayer.seekTo(pos.toInt())
    }

    /**
     * A null list changes nothing. playIndex is kept while still in range: index 1 with a new list
     * of 3 stays 1, while index 5 becomes 0. Playback is not restarted here.
     */
    fun setPlayList(list: ArrayList<AudioData>?) {
        list?.let {
            this.playList.clear()
            this.playList.addAll(it)
            if (this.playIndex >= this.playList.size) this.playIndex = 0

            this.currentPrepared = false
        }
    }

    /**
     * Runs on the executor thread; Picasso's get blocks and throws IOException on failure, which
     * the Future from submit captures, so the notification keeps its default icon.
     */
    private fun loadLargeIcon(url: String, helper: AudioPlayerHelper) {
        Picasso.get()
                .load(url)
                .get()
                .let { helper.mainHandler.obtainMessage(MSG_SET_LARGE_ICON, it) }
                .sendToTarget()
    }

    /**
     * Dropping a queued icon message keeps an older track's bitmap from reaching a new
     * notification.
     */
    private fun startLargeIconRequest(url: String) {
        mainHandler.removeMessages(MSG_SET_LARGE_ICON)

        val helper = this
        executor.submit {
            loadLargeIcon(url, helper)
        }
    }

    /**
     * The progress loop stops once no listener remains; registering again restarts it if playing.
     */
    fun unregisterAudioPlayerListener(listener: AudioPlayerListener) {
        audioPlayerUpdateListeners.remove(listener)
        if(audioPlayerUpdateListeners.isEmpty()) {
            mainHandler.removeMessages(MSG_CALLBACK_LISTENER)
        }
    }

    /**
     * Pauses through its own controller when audio output becomes noisy, such as on headphone
     * removal; MediaControllerCallback registers it only while PLAYING. The registered flag makes
     * both calls idempotent, since unregistering a receiver that is not registered throws.
     */
    class BecomingNoisyReceiver(private val context: Context, sessionToken: MediaSession.Token): BroadcastReceiver() {
        private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

        private val controller = MediaController(context, sessionToken)
        private var registered = false

        fun register() {
            if (!registered) {
                context.registerReceiver(this, noisyIntentFilter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                    controller.transportControls.pause()
                }
            }
        }
    }

    /**
     * Example: while playing, a transient loss sets resumeOnFocusGain and pauses; GAIN then sees
     * PAUSED and resumes with play. A permanent LOSS clears both flags, so a later GAIN does
     * nothing.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when(focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (playbackDelayed || resumeOnFocusGain) {
                    synchronized(focusLock) {
                        Log.d(TAG, "onAudioFocusChange GAIN")
                        playbackDelayed = false
                        resumeOnFocusGain = false
                    }
                    // A delayed start begins the track, a transient loss resumes it.
                    if (playbackState.state == PlaybackState.STATE_PAUSED) transportControls?.play() else transportControls?.playFromSearch(null, null)
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(focusLock) {
                    Log.d(TAG, "onAudioFocusChange LOSS")
                    playbackDelayed = false
                    resumeOnFocusGain = false
                }
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                synchronized(focusLock) {
                    Log.d(TAG, "onAudioFocusChange TRANSIENT")
                    // Captured before pause runs, since pausing changes isPlaying.
                    resumeOnFocusGain = mediaPlayer.isPlaying
                    playbackDelayed = false
                }
                pause()
            }
        }
    }

    /**
     * Listeners get the event first, then the percent is stored.
     */
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        Log.d(TAG, "onBufferingUpdate: $percent")
        audioPlayerUpdateListeners.forEach {
            it.onBufferingUpdate(mp, percent)
        }

        loadingInfo.updateBufferPercent(percent)
    }

    /**
     * At the last track, next leads to STOPPED, and MediaControllerCallback then resets the player
     * and abandons focus.
     */
    override fun onCompletion(mp: MediaPlayer) {
        Log.d(TAG, "onCompletion")
        audioPlayerUpdateListeners.forEach {
            it.onCompletion(mp)
        }

        if (currentPrepared) {
            next()
        }
    }

    /**
     * Publishing PLAYING makes MediaControllerCallback register the noisy receiver and start the
     * progress loop.
     */
    override fun onPrepared(mp: MediaPlayer) {
        Log.d(TAG, "onPrepared")
        currentPrepared = true
        mediaPlayer.start()

        playbackState = buildPlayerState(PlaybackState.STATE_PLAYING)
        mediaSession.setPlaybackState(playbackState)
        postNotification(getNotification())

        audioPlayerUpdateListeners.forEach {
            it.onPrepared(mp)
        }

        loadingInfo.updateDuration(mp.duration)
    }

    /**
     * Bound to the main looper, so listener callbacks and notification reposts all run on the main
     * thread.
     */
    private inner class MainHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                // The bitmap comes from loadLargeIcon; after release the executor is shut down and
                // the repost is skipped.
                MSG_SET_LARGE_ICON -> {
                    (msg.obj as? Bitmap)?.let { bitmap ->
                        if (!executor.isShutdown) postNotification(getNotification(bitmap))
                    }
                }
                MSG_CALLBACK_LISTENER -> {
                    // Returning without rescheduling ends the loop once the player stops.
                    if (!mediaPlayer.isPlaying) {
                        return
                    }

                    // Example: position 30000 ms of a 120000 ms track gives 0.25.
                    val fraction = mediaPlayer.currentPosition.toFloat() / mediaPlayer.duration
                    audioPlayerUpdateListeners.forEach {
                        it.onPlaying(mediaPlayer, fraction)
                    }

                    // Below 1.0 the loop reschedules itself in 100 ms; at the end of the last
                    // track it publishes STOPPED instead.
                    if (fraction < 1.0f) {
                        sendEmptyMessageDelayed(msg.what, 100) // 100ms
                    } else if (playIndex == (playList.size - 1)) {
                        resetPlaybackState()
                    }
                }
            }
        }

        private fun resetPlaybackState() {
            playbackState = buildPlayerState(PlaybackState.STATE_STOPPED)
            mediaSession.setPlaybackState(playbackState)
        }
    }


    /**
     * Ringing or off-hook pauses playback; going idle resumes it through the custom
     * "command_resume", which requests focus before calling onPlay.
     */
    class PhoneStater(context: Context, sessionToken: MediaSession.Token): PhoneStateListener() {
        private val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        private val controller = MediaController(context, sessionToken)
        private var pausedByCall = false

        fun register() {
            telephonyManager.listen(this, LISTEN_CALL_STATE)
        }

        fun unregister() {
            telephonyManager.listen(this, LISTEN_NONE)
        }

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)

            when(state) {
                // Only audio that a call paused is resumed when the line goes idle.
                TelephonyManager.CALL_STATE_IDLE -> {
                    Log.d(TAG, "onCallStateChanged: $state")
                    if (pausedByCall) {
                        pausedByCall = false
                        controller.sendCommand("command_resume", null, null)
                    }
                }

                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    Log.d(TAG, "onCallStateChanged: $state")
                    // The flag is set only when playing: ringing while playing sets it and pauses,
                    // and the following off-hook sees PAUSED but leaves it set.
                    if (controller.playbackState?.state == PlaybackState.STATE_PLAYING) pausedByCall = true
                    controller.transportControls.pause()
                }
            }
        }
    }

    private inner class MediaSessionCallback: MediaSession.Callback() {
        /**
         * "command_close" guards pause, which throws IllegalStateException in states such as idle
         * after reset. Publishing NONE stops the receiver and the progress loop but does not reset
         * the player or abandon focus.
         */
        override fun onCommand(command: String, extras: Bundle?, cb: ResultReceiver?) {
            when(command) {
                "command_close" -> {
                    try {
                        mediaPlayer.pause()
                    } catch (e: Exception) {
                        Log.e(TAG, e.toString())
                    }
                    playbackState = buildPlayerState(PlaybackState.STATE_NONE)
                    mediaSession.setPlaybackState(playbackState)
                }
                "command_resume" -> {
                    if (requestAudioFocus()) onPlay()
                }
            }
        }

        /**
         * Acts only from PLAYING, so a pause while BUFFERING has no effect and onPrepared later
         * starts playback.
         */
        override fun onPause() {
            Log.d(TAG, "session callback onPause")
            when (playbackState.state) {
                PlaybackState.STATE_PLAYING -> {
                    mediaPlayer.pause()
                    playbackState = buildPlayerState(PlaybackState.STATE_PAUSED)
                    mediaSession.setPlaybackState(playbackState)
                    postNotification(getNotification())
                }
            }
        }

        /**
         * PAUSED resumes in place; STOPPED restarts the current index from the start; NONE and
         * BUFFERING are ignored.
         */
        override fun onPlay() {
            Log.d(TAG, "session callback onPlay")
            when (playbackState.state) {
                PlaybackState.STATE_PAUSED -> {
                    mediaPlayer.start()
                    playbackState = buildPlayerState(PlaybackState.STATE_PLAYING)
                    mediaSession.setPlaybackState(playbackState)
                    postNotification(getNotification())
                }

                PlaybackState.STATE_STOPPED -> {
                    onPlayFromSearch(null, null)
                }
            }
        }

        /**
         * A null or unmatched id falls back to the current index; indexOf takes the first equal
         * item.
         */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            val audio = playList.find { audio ->
                mediaId?.let { audio.id == it.toInt() } ?: false
            }

            if (audio == null) {
                onPlayFromUri(null, null)
            } else {
                playIndex = playList.indexOf(audio)
                try {
                    resetPlayer()
                    realPlay(audio)
                } catch (e: Exception) {
                    Log.e(TAG, "onPlayFromMediaId: $e")
                    playbackState = buildPlayerState(PlaybackState.STATE_STOPPED)
                    mediaSession.setPlaybackState(playbackState)
                }
            }
        }

        /**
         * The query is ignored; this restarts the current index.
         */
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            onPlayFromUri(null, null)
        }

        /**
         * The uri is ignored. BUFFERING is absent from the list, so a request during preparation
         * is ignored, and an out-of-range index does nothing. A failing setDataSource publishes
         * STOPPED, which resets the player.
         */
        override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
            playList.getOrNull(playIndex)?.let { audio ->
                try {
                    when (playbackState.state) {
                        PlaybackState.STATE_PAUSED, PlaybackState.STATE_STOPPED,
                        PlaybackState.STATE_PLAYING, PlaybackState.STATE_NONE -> {
                            resetPlayer()
                            realPlay(audio)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "onPrepareFromUri: $e")
                    playbackState = buildPlayerState(PlaybackState.STATE_STOPPED)
                    mediaSession.setPlaybackState(playbackState)
                }
            }
        }

        /**
         * With three items, index 1 moves to 2; at index 2 it publishes STOPPED.
         */
        override fun onSkipToNext() {
            currentPrepared = false
            if (playIndex < (playList.size - 1)) {
                ++playIndex

                updateMetadataAndResume(playIndex)
            } else {
                playbackState = buildPlayerState(PlaybackState.STATE_STOPPED)
                mediaSession.setPlaybackState(playbackState)
            }
        }

        /**
         * At index 0 nothing happens and no state is published.
         */
        override fun onSkipToPrevious() {
            currentPrepared = false
            if (playIndex > 0) {
                --playIndex

                updateMetadataAndResume(playIndex)
            }
        }

        /**
         * setDataSource needs the player idle, so both callers reset it first. Removing progress
         * messages keeps the old track's fraction from reaching listeners; the PLAYING published
         * by onPrepared restarts the loop.
         */
        @Throws(IOException::class)
        private fun realPlay(audio: AudioData) {
            Log.d(TAG, "realPlay: ${audio.id}, ${audio.subtitle}")
            mainHandler.removeMessages(MSG_CALLBACK_LISTENER)

            loadingInfo.updateAudioId(audio.id)

            mediaPlayer.setDataSource(audio.dataSource)
            mediaPlayer.prepareAsync()

            // apply new
            playbackState = buildPlayerState(PlaybackState.STATE_BUFFERING)
            mediaSession.setPlaybackState(playbackState)
            mediaSession.setMetadata(buildMetadata(audio))
        }

        /**
         * Metadata always changes; playback restarts only from PLAYING or PAUSED, so skipping
         * while paused starts the new track, while from STOPPED or NONE only metadata changes.
         */
        private fun updateMetadataAndResume(index: Int) {
            playList.getOrNull(index)?.let {
                mediaSession.setMetadata(buildMetadata(it))
                if (PlaybackState.STATE_PLAYING == playbackState.state
                || PlaybackState.STATE_PAUSED == playbackState.state) {
                    onPlayFromUri(null, null)
                }
            }
        }
    }

    /**
     * Registered on the session's controller in init, so it sees every state this class publishes.
     */
    private inner class MediaControllerCallback: MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            Log.d(TAG, "onPlaybackStateChanged: $state")
            when (state?.state) {
                PlaybackState.STATE_NONE, PlaybackState.STATE_PAUSED -> {
                    noisyReceiver.unregister()
                    mainHandler.removeMessages(MSG_CALLBACK_LISTENER)
                }

                // STOPPED alone tears down: it resets the player, releases focus and reposts the
                // notification with the current item.
                PlaybackState.STATE_STOPPED -> {
                    noisyReceiver.unregister()
                    mainHandler.removeMessages(MSG_CALLBACK_LISTENER)
                    mediaPlayer.reset()
                    abandonAudioFocus()
                    refreshNotification()
                }

                PlaybackState.STATE_PLAYING -> {
                    noisyReceiver.register()
                    mainHandler.sendEmptyMessage(MSG_CALLBACK_LISTENER)
                }
            }
        }
    }

    /**
     * The callback is set before activation, so commands sent to the active session reach it.
     */
    init {
        mediaSession.setCallback(mediaSessionCallback)
        mediaSession.isActive = true
        // 初始状态
        mediaSession.setPlaybackState(playbackState)

        mediaPlayer.setAudioAttributes(audioAttributes)
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnBufferingUpdateListener(this)
        mediaPlayer.setOnCompletionListener(this)

        try {
            mediaController = MediaController(context, mediaSession.sessionToken)
            mediaController?.registerCallback(mediaControllerCallback)
        } catch (e: Exception) {
            Log.e(TAG, "MediaController init: $e")
        }

        // The channel is created once, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("com.cyvofen.ireading.channel_audio_player") == null) {
                notificationManager.createNotificationChannel(NotificationChannel("com.cyvofen.ireading.channel_audio_player",
                        "播放器", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
    }
}
