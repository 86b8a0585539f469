package com.cyvofen.ireading.control.activity.home

import android.content.Context
import com.cyvofen.ireading.control.activity.test.VocabTestActivity
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

/**
 * Opens the pages the home tabs share: the reader's group page and the vocabulary test.
 */
object HomeNavigator {

    private const val GROUP_URL = "https://books.example/react_reading/mine/reading_class_profile?trace=app_android_ireading"

    @JvmStatic
    fun open(context: Context) {
        openMyGroup(context)
    }

    @JvmStatic
    fun openMyGroup(context: Context) {
        WebPageLauncher.open(context, "", GROUP_URL)
    }

    @JvmStatic
    fun openMyVocabulary(context: Context) {
        VocabTestActivity.start(context)
    }
}
