package com.cyvofen.ireading.service

import android.os.Bundle

/**
 * One track of the player's list: an article's audio with its place in the album and what the
 * notification and media session show for it. [extras] carries the album id ("album_id").
 */
class AudioData(
        val id: Int,
        val trackNumber: Int,
        val numTracks: Int,
        val dataSource: String,
        val title: String,
        val subtitle: String,
        val album: String,
        val artUri: String
) {
    val extras = Bundle()
}

/**
 * Tags the track with the album it belongs to.
 */
fun AudioData.attachAlbumId(albumId: Int) {
    extras.putInt("album_id", albumId)
}

object AudioDataUtils {
    /**
     * The album id stands as the disc number of a track, 0 when none is attached.
     */
    fun discNumberOf(audio: AudioData): Long = audio.extras.getInt("album_id").toLong()
}

/**
 * What the player knows of the current track's loading: which audio, how much is buffered
 * (percent) and its duration (ms).
 */
class LoadingInfo(var audioId: Int, var bufferingPercent: Int, var duration: Int) {

    /**
     * A new track starts with nothing buffered and no duration known.
     */
    fun updateAudioId(id: Int) {
        audioId = id
        bufferingPercent = 0
        duration = 0
    }

    fun updateBufferPercent(percent: Int) {
        bufferingPercent = percent
    }

    fun updateDuration(duration: Int) {
        this.duration = duration
    }
}
