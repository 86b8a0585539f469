/*
 * Holds string constants for statistics events. EVENT_ names cover punch outcomes for the daily,
 * album and calendar make-up cases, and LAUNCH_ names are further keys used alongside them.
 */
package com.cyvofen.ireading.statistics

class CustomStatistics {
    /**
     * The constants sit in the companion object, so callers use them as CustomStatistics.NAME and
     * the class itself holds no state.
     */
    companion object {
        const val EVENT_DAILY_PUNCH_SUCCEEDED = "daka_succeed"
        const val EVENT_DAILY_PUNCH_CANCELED = "daka_canceled"
        const val EVENT_ALBUM_PUNCH_SUCCEEDED = "daka_package_succeed"
        const val EVENT_ALBUM_PUNCH_CANCELED = "daka_package_canceled"
        const val EVENT_CALENDAR_MAKE_UP = "make_up_daka_succeed"
        const val LAUNCH_ALBUM_DETAIL = "package_detail"
        const val LAUNCH_REMINDER = "notify"

        /**
         * Changing a string value changes the key every caller passes on, while renaming a
         * constant only touches Kotlin sources.
         */
        const val LAUNCH_MY_VOCABULARY = "vocab_test"
        const val LAUNCH_CREDIT = "credit"
        const val LAUNCH_MY_ALBUMS = "mine_packages"
        const val LAUNCH_USER_PAGE = "ta_index"
        const val LAUNCH_FOLLOWEES_FANS = "ta_follow"
        const val LAUNCH_HOME_PLAN = "plan_index"
        const val LAUNCH_HOME_ALBUM = "package_index"
        const val LAUNCH_HOME_MINE = "mine"
        const val LAUNCH_HOME_DISCOVERY = "discovery"
    }
}
