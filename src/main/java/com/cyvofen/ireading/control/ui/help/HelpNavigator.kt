package com.cyvofen.ireading.control.ui.help

import android.content.Context
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

/**
 * Opens the help page of the reading plan (punching and make-up punching) in the in-app web page.
 */
object HelpNavigator {

    private const val HELP_URL = "https://app.example/react_reading/mine/help"

    @JvmStatic
    fun show(context: Context) {
        WebPageLauncher.open(context, "", "$HELP_URL?ts=${System.currentTimeMillis()}")
    }
}
