package com.cyvofen.ireading.model

/**
 * Stage of a request that a view model runs for a screen.
 */
enum class LoadingState {
    LOADING,
    DONE,
    ERROR
}
