package com.cyvofen.ireading.model

import com.google.gson.annotations.SerializedName

/**
 * What is new for the mine tab: the last feedback reply time and the unread notifications.
 */
data class CheckUnreadTimes(
        @SerializedName("feedback_update_time")
        val feedbackUpdateTime: Int = 0,
        @SerializedName("notification")
        val notification: Notification? = null
) {
    data class Notification(
            @SerializedName("notification_size")
            val notificationSize: Int = 0
    )
}
