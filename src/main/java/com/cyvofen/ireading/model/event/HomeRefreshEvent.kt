package com.cyvofen.ireading.model.event

/**
 * Carries what home refreshes, e.g. the tab indexes to reload.
 */
open class HomeRefreshEvent<T>(val data: T)
