/*
 * Runs audio playback as an Android service, handing playback work to an AudioPlayerHelper created
 * in onCreate and released in onDestroy. The service keeps a pending playlist from setPlayList
 * apart from the helper's active list and compares the two by the album_id extra of their first
 * items. While those albums differ, next and prev only move pendingIndex, and playOrPause is the
 * call that copies the pending list into the helper. A media controller callback tracks the
 * current media id and playback state and moves the service into or out of the foreground to
 * match. Notification actions arrive through onStartCommand, and a local logout broadcast shuts
 * playback down.
 */
package com.cyvofen.ireading.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference

class AudioPlayerService : Service() {
    private var audioPlayerHelper: AudioPlayerHelper? = null
    private var currentAudioId: Int = 0
    private var currentState: PlaybackState? = null
    private val mediaControllerCallback = object : MediaController.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            // A null metadata or a missing media id leaves currentAudioId at 0.
            currentAudioId = metadata?.getString(MediaMetadata.METADATA_KEY_MEDIA_ID)?.toInt() ?: 0
            // The notification is rebuilt only if it has been shown before.
            if (audioPlayerHelper?.checkIfNotificationEverShown() == true) {
                audioPlayerHelper?.refreshNotification()
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            currentState = state
            // Playing or buffering promotes the service once, under notification id 1002;
            // isForegroundService keeps later state changes from calling startForeground again.
            if (state?.state == PlaybackState.STATE_PLAYING || state?.state == PlaybackState.STATE_BUFFERING) {
                if (!isForegroundService) {
                    startForeground(1002, audioPlayerHelper?.getNotification())
                    isForegroundService = true
                }
            } else {
                if (isForegroundService) {
                    // Passing false leaves the notification on screen while the service leaves the
                    // foreground.
                    stopForeground(false)
                    isForegroundService = false
                }
            }
        }
    }
    private val logoutReceiver = LogoutReceiver()
    private var isForegroundService: Boolean = false

    private val pendingPlayList = ArrayList<AudioData>()
    private var pendingIndex: Int = 0

    /**
     * Reads album_id from the helper's first playlist item; with no helper, an empty list or no
     * extras it gives 0.
     */
    private val currentAlbumId: Int
        get() = audioPlayerHelper?.playList?.getOrNull(0)?.extras?.getInt("album_id") ?: 0
    private val pendingAlbumId: Int
        get() = pendingPlayList.getOrNull(0)?.extras?.getInt("album_id") ?: 0

    fun getLoadingInfo(): LoadingInfo? = audioPlayerHelper?.loadingInfo

    /**
     * Returns false when only pendingIndex moved; for example, with 3 pending items and index 2
     * the index goes to 3 and is clamped back to 2.
     */
    fun next(): Boolean {
        if (pendingAlbumId != currentAlbumId) {
            pendingIndex += 1
            if (pendingIndex > pendingPlayList.size - 1) {
                pendingIndex = pendingPlayList.size - 1
            }
            return false
        } else {
            audioPlayerHelper?.next()
            return true
        }
    }

    private var everStopped = false

    fun playOrPause(forcedId: Int = 0) {
        // A differing album means the pending list has not reached the helper yet, so it is loaded
        // before play or pause.
        if (pendingAlbumId != currentAlbumId) {
            pendingPlayList.let { audioPlayerHelper?.setPlayList(it) }
        }
        // Whichever branch is taken, everStopped is false after this call.
        if (audioPlayerHelper?.playOrPause(forcedId) == true || everStopped) {
            everStopped = false
        }
    }

    fun registerAudioPlayerListener(listener: AudioPlayerHelper.AudioPlayerListener) {
        audioPlayerHelper?.registerAudioPlayerListener(listener)
    }

    /**
     * Mirrors next: the index stops at 0 and false means the helper was not touched.
     */
    fun prev(): Boolean {
        if (pendingAlbumId != currentAlbumId) {
            pendingIndex -= 1
            if (pendingIndex < 0) {
                pendingIndex = 0
            }
            return false
        } else {
            audioPlayerHelper?.prev()
            return true
        }
    }

    fun registerMediaControllerCallback(callback: MediaController.Callback) {
        audioPlayerHelper?.mediaController?.registerCallback(callback)
    }

    fun seekTo(pos: Long) {
        audioPlayerHelper?.seekTo(pos)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return AudioPlayerBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The helper has to exist before the callback is registered, because registration goes
        // through the helper's media controller.
        audioPlayerHelper = AudioPlayerHelper(this)
        registerMediaControllerCallback(mediaControllerCallback)
        audioPlayerHelper?.listenPhoneStateOrNot(true)

        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, IntentFilter("com.cyvofen.ireading.action.logout"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification.
        stopForeground(true)
        unregisterMediaControllerCallback(mediaControllerCallback)
        audioPlayerHelper?.listenPhoneStateOrNot(false)
        audioPlayerHelper?.release()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // A null intent or an action outside ACTIONS falls through to super without any effect.
        if (action != null && ACTIONS.contains(action)) {
            when (action) {
                // Leaves the foreground, tells the session to close, marks the stop and then ends
                // the service.
                ACTION_CLOSE -> {
                    stopForeground(true)
                    isForegroundService = false
                    audioPlayerHelper?.mediaController?.sendCommand("command_close", null, null)
                    everStopped = true
                    stopSelf()
                }
                ACTION_NEXT -> {
                    audioPlayerHelper?.next(true)
                }
                ACTION_PAUSE -> {
                    audioPlayerHelper?.pause()
                }
                ACTION_PLAY -> {
                    audioPlayerHelper?.playOrPause()
                }
                ACTION_PREV -> {
                    audioPlayerHelper?.prev(true)
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * A null info keeps the old pending list, and info reaches the helper only while it has no
     * album loaded. The pair is the audio id and the album id; the audio id is reported only when
     * playing or paused, otherwise it is 0.
     */
    fun setPlayList(info: ArrayList<AudioData>?): Pair<Int, Int> {
        if (info != null) {
            pendingPlayList.clear()
            pendingPlayList.addAll(info)
        }
        if (currentAlbumId == 0) {
            audioPlayerHelper?.setPlayList(info)
        }
        // Re-sends the last known state so listeners registered since then are brought up to date.
        currentState?.let { audioPlayerHelper?.notifyPlaybackState(it.state) }
        return if (currentState?.state == PlaybackState.STATE_PLAYING || currentState?.state == PlaybackState.STATE_PAUSED)
            currentAudioId to currentAlbumId
        else
            0 to currentAlbumId
    }

    fun unregisterAudioPlayerListener(listener: AudioPlayerHelper.AudioPlayerListener) {
        audioPlayerHelper?.unregisterAudioPlayerListener(listener)
    }

    fun unregisterMediaControllerCallback(callback: MediaController.Callback) {
        audioPlayerHelper?.mediaController?.unregisterCallback(callback)
    }

    /**
     * Clients must check the result of get() for null, since a weak reference does not keep the
     * service alive.
     */
    class AudioPlayerBinder(service: AudioPlayerService) : Binder() {

        val playerService = WeakReference<AudioPlayerService>(service)
    }

    private inner class LogoutReceiver : BroadcastReceiver() {
        /**
         * Unlike ACTION_CLOSE, this does not call stopForeground or set everStopped.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            audioPlayerHelper?.mediaController?.sendCommand("command_close", null, null)
            stopSelf()
        }
    }

    companion object {
        const val ACTION_PLAY = "action_play"
        const val ACTION_PAUSE = "action_pause"
        const val ACTION_PREV = "action_prev"
        const val ACTION_NEXT = "action_next"
        const val ACTION_CLOSE = "action_close"
        private val TAG = AudioPlayerService::class.java.simpleName
        /**
         * Checked by onStartCommand before any action is dispatched.
         */
        private val ACTIONS = arrayListOf(ACTION_PLAY, ACTION_PAUSE, ACTION_PREV, ACTION_PREV, ACTION_NEXT, ACTION_CLOSE)
    }
}
