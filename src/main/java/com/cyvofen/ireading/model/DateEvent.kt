package com.cyvofen.ireading.model

/**
 * What a recording session leaves behind when its screen closes; an expired one closes the
 * recording screen that receives it.
 */
class DateEvent(
        val articleId: Int,
        val merged: Boolean,
        val duration: Float,
        val scores: Int,
        val pathCount: Int,
        val isExpired: Boolean = false,
        val time: Long = System.currentTimeMillis()
)
