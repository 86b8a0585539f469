package com.cyvofen.ireading.model.network.entities

import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.data.entities.UserWorkInfo
import com.google.gson.annotations.SerializedName

/**
 * A user's profile: who they are, their follow counts, their recordings and finished albums.
 */
data class UserPersonalInfo(
        @SerializedName("nickname")
        val nickname: String = "",
        @SerializedName("avatar")
        val avatar: String = "",
        @SerializedName("is_subscribed")
        val isSubscribed: Boolean = false,
        @SerializedName("subscribed")
        val subscribed: Int = 0,
        @SerializedName("fans")
        val fans: Int = 0,
        @SerializedName("recordings")
        val recordings: List<UserWorkInfo> = emptyList(),
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false,
        @SerializedName("scholar_member_remain")
        val scholarMemberRemain: Int? = null,
        @SerializedName("finished_packages")
        val finishedAlbums: MutableList<AlbumFullInfo> = mutableListOf()
)
