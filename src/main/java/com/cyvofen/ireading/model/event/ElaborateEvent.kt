package com.cyvofen.ireading.model.event

/**
 * The selected article with this id is now read.
 */
class ElaborateEvent(val articleId: Int)
