package com.cyvofen.ireading.model.event

/**
 * The album's reading progress was reset.
 */
class AlbumResetEvent(val albumId: Int)
