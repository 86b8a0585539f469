package com.cyvofen.client.framework.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import java.io.File

/**
 * IAudioPlayer over the platform MediaPlayer: play prepares the file and starts it, the listener
 * hears Playing, Paused, Completed and Stopped.
 */
class AudioPlayer(private val context: Context) : IAudioPlayer {

    private var player: MediaPlayer? = null
    private var listener: ((IAudioPlayer.State) -> Unit)? = null

    override val position: Int
        get() = player?.currentPosition ?: 0

    override val duration: Int
        get() = player?.duration ?: 0

    override fun setStateListener(listener: (IAudioPlayer.State) -> Unit) {
        this.listener = listener
    }

    override fun play(file: File) {
        player?.release()
        player = MediaPlayer()
        player?.apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setDataSource(file.path)
            setOnCompletionListener { listener?.invoke(IAudioPlayer.State.Completed) }
            setOnPreparedListener {
                it.start()
                listener?.invoke(IAudioPlayer.State.Playing)
            }
            prepareAsync()
        }
    }

    override fun pause() {
        player?.let {
            it.pause()
            listener?.invoke(IAudioPlayer.State.Paused)
        }
    }

    override fun resume() {
        player?.let {
            it.start()
            listener?.invoke(IAudioPlayer.State.Playing)
        }
    }

    override fun seekTo(msec: Int) {
        player?.seekTo(msec)
    }

    override fun release() {
        player?.release()
        player = null
        listener?.invoke(IAudioPlayer.State.Stopped)
    }
}
