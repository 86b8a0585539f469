/*
 * Forwards each prompt check and mark to SettingPreferences: home asks whether a prompt is needed,
 * then records it once shown. The scholar prompt is kept per user id.
 */
package com.cyvofen.ireading.prompt

import android.content.Context
import com.cyvofen.ireading.preference.SettingPreferences

/**
 * Which prompts home has shown; the records are kept by [SettingPreferences].
 */
object PromptRecords {

    fun isNotificationAlertNeeded(context: Context) = SettingPreferences.isNotificationAlertNeeded(context)

    fun markNotificationAlertShown(context: Context) = SettingPreferences.updateNotificationAlert(context)

    fun shouldShowScholarPrompt(context: Context, uid: Int) = SettingPreferences.isScholarMemberPromptNeeded(context, uid)

    fun markScholarPromptShown(context: Context, uid: Int) = SettingPreferences.addScholarMemberPrompt(context, uid)
}
