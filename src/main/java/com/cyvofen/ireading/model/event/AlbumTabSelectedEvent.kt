package com.cyvofen.ireading.model.event

/**
 * Has no fields; posted when home selects the album tab.
 */
class AlbumTabSelectedEvent
