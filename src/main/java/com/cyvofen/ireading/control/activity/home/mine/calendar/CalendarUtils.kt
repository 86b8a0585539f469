/*
 * Tells whether two Calendar values fall on the same day, ignoring the time of day.
 */
package com.cyvofen.ireading.control.activity.home.mine.calendar

import java.util.Calendar

object CalendarUtils {

    /**
     * A null date is never the same day as another.
     */
    @JvmStatic
    fun isSameDay(first: Calendar?, second: Calendar?): Boolean {
        if (first == null || second == null) {
            return false
        }
        // Each Calendar reads its fields in its own time zone, so one instant held in two zones
        // can count as two different days.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }
}
