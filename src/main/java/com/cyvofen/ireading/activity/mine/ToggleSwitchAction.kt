/*
 * Flips the checked state of the reminder switch found on the given activity.
 */
package com.cyvofen.ireading.activity.mine

import android.widget.Switch

import com.cyvofen.ireading.ResourceIds

class ToggleSwitchAction(private val activity: ReminderSettingActivity): () -> Unit {
    override fun invoke() {
        (activity.findViewById<Switch>(ResourceIds.Id.reminder_switch)).toggle()
    }
}
