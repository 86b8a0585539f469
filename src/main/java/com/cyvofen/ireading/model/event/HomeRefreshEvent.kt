package com.cyvofen.ireading.model.event

/**
 * Carries what home refreshes, e.g. the tab indexes to reload.
 */
class HomeRefreshEvent<T>(val data: T)
