package com.cyvofen.client.framework.audio

import java.io.File

/**
 * Plays one local audio file at a time and reports its state.
 */
interface IAudioPlayer {

    enum class State {
        Stopped, Playing, Paused, Completed
    }

    val position: Int
    val duration: Int

    fun setStateListener(listener: (State) -> Unit)
    fun play(file: File)
    fun pause()
    fun resume()
    fun seekTo(msec: Int)
    fun release()
}
