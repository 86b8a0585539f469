/*
 * The view holds the choices, and the host reads them back through the getters. Before the view
 * exists or after it is destroyed, the getters return the defaults: reminder on at 20:00.
 */
package com.cyvofen.ireading.fragment.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R

/**
 * Reminder step of the level guide: whether to remind and at what time of day.
 */
open class GuideReminderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.guide_reminder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val time = view.findViewById<TimePicker>(R.id.reminder_time)
        // 24-hour mode, so the hour runs 0–23 and matches getHour without any AM/PM conversion.
        time.setIs24HourView(true)
        // Starts at 20:00, the same values the getters return when there is no view.
        time.hour = DEFAULT_HOUR
        time.minute = 0
    }

    /**
     * With no view, or no switch in it, the reminder counts as on.
     */
    fun isReminderOn(): Boolean = view?.findViewById<Switch>(R.id.reminder_switch)?.isChecked ?: true

    fun getHour(): Int = view?.findViewById<TimePicker>(R.id.reminder_time)?.hour ?: DEFAULT_HOUR

    fun getMinute(): Int = view?.findViewById<TimePicker>(R.id.reminder_time)?.minute ?: 0

    companion object {
        private const val DEFAULT_HOUR = 20
    }
}
