/*
 * Wraps the app's default SharedPreferences in typed get and put helpers, where writes go through
 * apply() and so land asynchronously, and builds two small records on those helpers. One string
 * holds the time of the last notification alert and how many alerts have been shown, joined by an
 * underscore. The other holds a comma-separated list of integer ids that have already had the
 * scholar member prompt.
 */
package com.cyvofen.ireading.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarUtils
import java.util.Calendar

object SettingPreferences {

    private const val PREF_SCHOLAR_MEMBER_PROMPT = "scholar_member_prompt_ids"
    private const val PREF_NOTIFICATION_ON_ALERT = "notification_on_alert"
    const val PREF_LAST_LOGIN_ACCOUNT = "last_login_account"
    const val PREF_GUIDE_RECORD_PAGER = "guide_record_pager"

    const val PREF_KEY_PUNCH_CARD = "pref_punch_type"

    /**
     * 用户打卡时默认的方式
     */
    const val PUNCH_CARD_TYPE_DEFAULT = 0

    /**
     * 用户打卡时普通预览
     */
    const val PUNCH_CARD_NORMAL = 1

    /**
     * 用户打卡时生成海报
     */
    const val PUNCH_CARD_POSTER = PUNCH_CARD_NORMAL

    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int {
        return getSharedPreferences(context).getInt(key, defaultValue)
    }

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        getSharedPreferences(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String {
        return getSharedPreferences(context).getString(key, defaultValue)!!
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        getSharedPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getSharedPreferences(context).getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    /**
     * Every helper reads and writes this same default preferences file, so all the key constants
     * above share one namespace.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Returns true when nothing is recorded or the count is 0, and false if the last alert fell on
     * today's calendar day; otherwise it returns true only while fewer than three alerts are
     * recorded. For example, a count of 2 from yesterday gives true, but a count of 3 gives false
     * on every later day.
     */
    fun isNotificationAlertNeeded(context: Context): Boolean {
        val pair = getNotificationAlertInfoPair(context)
        if (pair.first == 0L || pair.second == 0) {
            return true
        }

        val todayCal = Calendar.getInstance()
        val storedCal = Calendar.getInstance().apply { timeInMillis = pair.first }
        if (CalendarUtils.isSameDay(todayCal, storedCal)) {
            return false
        }

        // 间段>=1天 提示
        return pair.second < 3
    }

    /**
     * Stores the current time and the count plus one, so calling it once per alert shown is what
     * moves the three-alert limit above.
     */
    fun updateNotificationAlert(context: Context) {
        val pair = getNotificationAlertInfoPair(context)

        putString(context,
                PREF_NOTIFICATION_ON_ALERT,
                "${System.currentTimeMillis()}_${pair.second + 1}")
    }

    /**
     * Parses the stored "millis_count" string: a missing key gives (0, 0) and a missing count part
     * gives 0, while a part that is not a number makes toLong or toInt throw
     * NumberFormatException.
     */
    private fun getNotificationAlertInfoPair(context: Context): Pair<Long, Int> {
        val info = getString(context, PREF_NOTIFICATION_ON_ALERT, "")
        if (info.isEmpty()) {
            return Pair(0L, 0)
        }

        val parts = info.split("_")
        val timestamp = parts.getOrNull(0)?.toLong() ?: 0L
        val count = parts.getOrNull(1)?.toInt() ?: 0

        return Pair(timestamp, count)
    }

    /**
     * A matching item is never empty, so a match returns false; with no match, firstOrNull gives
     * null and the elvis gives true. For "3,15", id 15 gives false and id 5 gives true, because
     * whole items are compared.
     */
    fun isScholarMemberPromptNeeded(context: Context, id: Int): Boolean {
        val ids = getString(context, PREF_SCHOLAR_MEMBER_PROMPT, "")
        return ids.split(",").firstOrNull { it.equals("$id", ignoreCase = true)}?.isEmpty() ?: true
    }

    /**
     * Appends without checking for duplicates and writes the first id with no leading comma, so
     * the split above sees clean items.
     */
    fun addScholarMemberPrompt(context: Context, id: Int) {
        val ids = getString(context, PREF_SCHOLAR_MEMBER_PROMPT, "")
        putString(context, PREF_SCHOLAR_MEMBER_PROMPT, if (ids.isEmpty()) "$id" else "${ids},${id}")
    }
}
