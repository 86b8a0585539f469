package com.cyvofen.ireading.model.event

/**
 * The signed-in reader followed (+1) or unfollowed (-1) a user.
 */
class FollowChangeEvent(val change: Int)
