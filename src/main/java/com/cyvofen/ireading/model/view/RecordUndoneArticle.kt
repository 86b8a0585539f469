package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.control.activity.byweb.RecordingInfo

/**
 * One unfinished recording kept on the device: the article, how many sentences are recorded
 * (page), when it was last touched, and its recording information once known.
 */
class RecordUndoneArticle(
        val id: Int,
        val articleId: Int,
        val chapterId: Int,
        val unitId: Int,
        val page: Int,
        var timestamp: Long,
        var recording: RecordingInfo?
) {
    var wordCount: Int = recording?.texts?.size ?: 0
}
