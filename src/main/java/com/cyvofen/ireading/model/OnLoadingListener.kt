package com.cyvofen.ireading.model

/**
 * Told by a view model each time its request changes stage.
 */
interface OnLoadingListener {
    fun setState(state: LoadingState)
}
