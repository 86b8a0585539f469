package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's reading profile.
 */
data class UserInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("read_level")
        val readLevel: Int = 0,
        @SerializedName("reminder_configured")
        val reminderConfigured: Boolean = false,
        @SerializedName("notification_check")
        val isNotificationCheckEnabled: Boolean = false,
        @SerializedName("scholar_member_remain")
        val membershipRemains: Int = 0,
        @SerializedName("cur_plan_id")
        val curPlanId: Int = 0
)
