/*
 * Maps the four home tabs to fixed web addresses and classifies URLs against them. The tab list is
 * built once from scheme, host, path and a trace query; tabUrl and tabIndex translate between
 * position and address, and matches checks membership. The isLogin, isReading and isGroup checks
 * use plain string prefix or substring tests rather than parsing. The parse helpers pull an
 * article id, query or bookmark fragment out of a URL, returning -1 or null for null or empty
 * input.
 */
package com.cyvofen.ireading.control.activity.home

import android.support.annotation.IntRange
import android.text.TextUtils

object TabManager {
    private val PATH_TAB_READING = "/react_reading/reading"
    private val PATH_TAB_PACKAGES = "/react_reading/mine_packages"
    private val PATH_TAB_DISCOVERY = "/react_reading/discovery"
    private val PATH_TAB_MINE = "/react_reading/mine"
    private val HOST = "books.example"
    private val SCHEME = "https://"
    private val TAIL = "?trace=app_android_ireading"
    /**
     * Order matters: array positions 0-3 are the tab indices that tabUrl accepts and tabIndex
     * returns.
     */
    private val TAB_URLS = arrayOf(
            HttpUrl.parse("$SCHEME$HOST$PATH_TAB_READING$TAIL"),
            HttpUrl.parse("$SCHEME$HOST$PATH_TAB_PACKAGES$TAIL"),
            HttpUrl.parse("$SCHEME$HOST$PATH_TAB_DISCOVERY$TAIL"),
            HttpUrl.parse("$SCHEME$HOST$PATH_TAB_MINE$TAIL")
    )

    private val URL_LOGIN = "https://open.weixin.qq.com/connect/qrconnect"
    private val READING_URL_SEGMENT = "//$HOST/react_reading/reading/article/"

    fun tabUrl(@IntRange(from = 0, to = 3) index: Int): String {
        return TAB_URLS[index].source
    }

    fun tabIndex(url: String?): Int {
        for (i in TAB_URLS.indices) {
            if (TAB_URLS[i].matchesUrl(url)) {
                return i
            }
        }
        // No match falls back to 0, so an unknown URL selects the first (reading) tab.
        return 0
    }

    fun matches(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            TAB_URLS.forEach {
                if (it.matchesUrl(url)) {
                    return true
                }
            }
        }

        return false
    }

    fun isLogin(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith(URL_LOGIN)) {
                return true
            }
        }

        return false
    }

    fun isReading(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (url!!.contains(READING_URL_SEGMENT)) {
                return true
            }
        }

        return false
    }

    fun isGroup(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (url!!.contains("//$HOST/react_reading/mine/reading_class_profile")) {
                return true
            }
        }

        return false
    }

    // The article id is the last path segment, cut off before any '#'.
    fun parseArticleId(url: String?): Int {
        return if (TextUtils.isEmpty(url)) {
            -1
        } else {
            var path = HttpUrl.parse(url).path
            path = path.substring(path.lastIndexOf('/') + 1)

            val hashIndex = path.indexOf('#')
            if (hashIndex > 0) {
                path = path.substring(0, hashIndex)
            }

            // For example, path /react_reading/reading/article/42 yields "42" and then 42; a
            // non-numeric segment makes parseInt throw NumberFormatException.
            Integer.parseInt(path)
        }
    }

    fun parseQuery(url: String?): String? {
        return if (TextUtils.isEmpty(url)) {
            null
        } else {
            HttpUrl.parse(url).query
        }
    }

    fun parseBookmark(url: String?): String? {
        return if (TextUtils.isEmpty(url)) {
            null
        } else {
            // Everything after the first '#' is returned, so "...#p3" gives "p3"; a URL with no
            // '#' gives null.
            if (url!!.indexOf('#') < 0) null else url.substring(url.indexOf('#') + 1)
        }
    }
}
