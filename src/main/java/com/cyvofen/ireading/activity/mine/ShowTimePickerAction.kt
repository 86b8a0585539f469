/*
 * Opens the time picker dialog at the reminder's hour and minute, falling back to 0:00 when there
 * is no reminder.
 */
package com.cyvofen.ireading.activity.mine

import com.cyvofen.ireading.fragment.dialog.TimeSelectDialog

class ShowTimePickerAction(private val activity: ReminderSettingActivity) : () -> Unit {
    override fun invoke() {
        val dialog = TimeSelectDialog.newInstance(activity.reminder?.hour ?: 0,
                activity.reminder?.minute ?: 0)
        dialog.show(activity.supportFragmentManager, "time_select")
    }
}
