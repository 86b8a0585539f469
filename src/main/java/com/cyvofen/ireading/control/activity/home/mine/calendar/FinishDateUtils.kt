package com.cyvofen.ireading.control.activity.home.mine.calendar

import com.cyvofen.ireading.data.entities.FinishDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Turns the server's "yyyy-MM-dd" day strings into Calendars. Parsed days are kept until the
 * cache is cleared (on logout).
 */
class FinishDateUtils {

    companion object {

        private val cache = HashMap<String, Calendar>()

        /**
         * The days of the list in their order; entries without a date are skipped.
         */
        @JvmStatic
        fun convert(finishDates: List<FinishDate>): List<Calendar> {
            val days = ArrayList<Calendar>(finishDates.size)
            synchronized(cache) {
                finishDates.forEach { item ->
                    val date = item.date ?: return@forEach
                    val day = cache.getOrPut(date) {
                        // A fresh format per day: parse() fills the format's own Calendar.
                        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).let {
                            it.parse(date)
                            it.calendar
                        }
                    }
                    days.add(day.clone() as Calendar)
                }
            }
            return days
        }

        @JvmStatic
        fun clearCache() {
            synchronized(cache) {
                cache.clear()
            }
        }
    }
}
