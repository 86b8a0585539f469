/*
 * Opens the repeat-day picker with the reminder's week days under request code 1; the reminder
 * must be non-null.
 */
package com.cyvofen.ireading.activity.mine

class OpenRepeatAction(private val activity: ReminderSettingActivity) : () -> Unit {
    override fun invoke() {
        ReminderRepeatActivity.startForResult(activity, activity.reminder!!.weekDays as ArrayList<Int>, 1)
    }
}
