/*
 * Integer codes for app events, each with a distinct value; no constant uses 0x03 or 0x09, so the
 * sequence has gaps.
 */
package com.cyvofen.ireading.model

const val EVENT_ALBUM_STAR: Int = 0x01
const val EVENT_ALBUM_UNSTAR: Int = 0x02
const val EVENT_ARTICLE_PERSONAL_WORK: Int = 0x04
const val EVENT_CREDIT_CHANGE: Int = 0x05
const val EVENT_FINISHED_ALBUM_RESET: Int = 0x06
const val EVENT_FOLLOW_UNFOLLOW: Int = 0x07
const val EVENT_RECORD_RESULT: Int = 0x08
/**
 * Hex 0x0a is decimal 10, following 0x08 with nothing at 9.
 */
const val EVENT_RECORD_UNDONE_REFRESH: Int = 0x0a
const val EVENT_RECORD_UNDONE_RESULT: Int = 0x0b
const val EVENT_STOP_PLAYING: Int = 0x0c
