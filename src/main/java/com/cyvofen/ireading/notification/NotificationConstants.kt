/*
 * Defines the notification channel IDs and user-visible channel names, plus a fixed notification
 * ID for new-version updates.
 */
package com.cyvofen.ireading.notification

private const val CHANNEL_ID_PREFIX = "com.cyvofen.ireading."

const val NOTIFICATION_CHANNEL_PUSHER_ID = "channel_pusher_reading"

const val NOTIFICATION_CHANNEL_PUSHER_NAME = "阅读提醒"

const val NOTIFICATION_CHANNEL_NEW_VERSION_DOWNLOADING_ID = CHANNEL_ID_PREFIX + ".new_version_downloading"

const val NOTIFICATION_CHANNEL_NEW_VERSION_DOWNLOADING_NAME = "新版本下载"

/**
 * Posting again with the same ID replaces the shown notification instead of adding a second one.
 */
const val NOTIFICATION_ID_NEW_VERSION = 1
