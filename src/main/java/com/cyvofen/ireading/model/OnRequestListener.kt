package com.cyvofen.ireading.model

/**
 * Told of a request's progress; update is true when a request with the same id already succeeded.
 */
interface OnRequestListener {
    fun onStart(update: Boolean)

    fun onNext(update: Boolean)

    fun onError(update: Boolean)

    fun onComplete(update: Boolean)
}
