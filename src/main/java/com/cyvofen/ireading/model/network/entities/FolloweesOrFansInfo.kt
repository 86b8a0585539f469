package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * One user in a followees or fans list, with whether the signed-in reader follows them and is
 * followed by them.
 */
data class FolloweeOrFan(
        @SerializedName("uid")
        val uid: Int = 0,
        @SerializedName("avatar")
        val avatar: String = "",
        @SerializedName("nickname")
        val nickname: String = "",
        @SerializedName("recordings_count")
        val recordingsCount: Int = 0,
        @SerializedName("thumbs_count")
        val thumbsCount: Int = 0,
        @SerializedName("is_subscribed")
        var isSubscribed: Boolean = false,
        @SerializedName("is_subscribed_by")
        val isSubscribedBy: Boolean = false
)

/**
 * A followees or fans list; isSelf when it is the signed-in reader's own.
 */
data class FolloweesOrFansInfo(
        @SerializedName("followings")
        val followings: List<FolloweeOrFan>? = null,
        @SerializedName("is_self")
        val isSelf: Boolean = false
)
