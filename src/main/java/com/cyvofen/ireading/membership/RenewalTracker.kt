package com.cyvofen.ireading.membership

/**
 * The renewal source sent with scholar membership events: the days the membership has left, or
 * "expired" once they are below zero.
 */
object RenewalTracker {

    fun source(remain: Int): Any? = if (remain < 0) "expired" else remain
}
