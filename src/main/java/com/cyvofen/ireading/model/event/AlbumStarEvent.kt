package com.cyvofen.ireading.model.event

/**
 * The album was starred or unstarred.
 */
class AlbumStarEvent(val albumId: Int, val isStar: Boolean)
