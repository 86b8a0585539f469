package com.cyvofen.ireading.utils

/**
 * One sentence recording found on disk: whose, which article and sentence, and when it was made.
 */
data class RecordingRecord(val userId: Int, val articleId: Int, val index: Int, val creationTime: Long)
