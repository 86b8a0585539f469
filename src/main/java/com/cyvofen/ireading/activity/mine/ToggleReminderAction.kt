/*
 * Stores the switch state in the reminder's on flag, skipped when there is no reminder, and always
 * refreshes the screen.
 */
package com.cyvofen.ireading.activity.mine

class ToggleReminderAction(private val activity: ReminderSettingActivity,
                           private val isChecked: Boolean
): () -> Unit {
    override fun invoke() {
        val reminder = ReminderSettingActivity.getReminder(activity)
        reminder?.on = isChecked
        activity.refreshReminderState(isChecked)
    }
}
