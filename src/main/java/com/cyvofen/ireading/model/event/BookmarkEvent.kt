package com.cyvofen.ireading.model.event

/**
 * An album's read count changed; album lists update its bookmark.
 */
class BookmarkEvent(val id: Int, val alreadyRead: Int)
