package com.cyvofen.ireading.control.activity.byweb

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One article prepared for reading aloud: its sentences, cover, audio, and once recorded the
 * sentence start times, the uploaded file and whether it is public.
 */
class RecordingInfo(
        @SerializedName("article_id")
        val articleId: Int = 0,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("title_cn")
        val titleCn: String? = null,
        @SerializedName("texts")
        val texts: List<String> = emptyList(),
        @SerializedName("recording_cover_url")
        val recordingCoverUrl: String? = null,
        @SerializedName("music_url")
        val musicUrl: String? = null,
        @SerializedName("audio_url")
        val audioUrl: String = "",
        @SerializedName("is_public")
        var isPublic: Boolean? = null,
        @SerializedName("recording_url")
        var recordingUrl: String? = null,
        @SerializedName("recording_timelines")
        var recordingTimelines: List<Float>? = null,
        @SerializedName("stream_scoring")
        val isStreamScoring: Boolean? = null
) : Serializable {
    /** Whether the article is for scholar members; the chart screen sets it from its chart. */
    var scholar: Boolean = false
}
