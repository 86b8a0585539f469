package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * The user's uploaded recordings.
 */
data class RecordListInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("recordings")
        val recordList: MutableList<RecordInfoItem>? = null,
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false,
        @SerializedName("scholar_member_remain")
        val scholarMemberRemain: Int = -1
)
