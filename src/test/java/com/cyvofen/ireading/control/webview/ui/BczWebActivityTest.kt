/*
 * Opens a page on the server through WebPageLauncher from a bare activity and builds
 * BczWebActivity from the intent the launcher started. It then checks the title bar text and the
 * URL the WebView loaded. A signed-in, ready UserSession is set up first. stopServer resets the
 * ready flag, clears the user and stops the server, so later tests start from an empty session.
 */
package com.cyvofen.ireading.control.webview.ui

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page opened through the launcher shows in the in-app web screen, under its title. */
@RunWith(RobolectricTestRunner::class)
class BczWebActivityTest {

    @After
    fun stopServer() {
        UserSession.getInstance().setReady(false)
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun theLauncherOpensThePageInTheApp() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        // The session is marked ready as well as given a user before the web screen is opened.
        UserSession.getInstance().setReady(true)
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = StandInServer.baseUrl() + "/react_reading/discovery/knowledge_index"

        WebPageLauncher.open(caller, "Knowledge", page)
        // The launcher only starts an intent on the caller. Robolectric records that intent, and
        // it is replayed here to build the web activity.
        val activity = Robolectric.buildActivity(BczWebActivity::class.java,
                shadowOf(caller).nextStartedActivity).setup().get()

        assertEquals("Knowledge", activity.findViewById<TextView>(R.id.ac).text.toString())
        // The fragment in R.id.e1 has the WebView as its root view. The shadow reports the page
        // URL unchanged as the last URL loaded.
        val webView = activity.supportFragmentManager.findFragmentById(R.id.e1)!!.requireView() as WebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }
}
