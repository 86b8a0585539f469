/*
 * Opens Home on its discovery tab against the local server and waits until the first three article
 * rows show their titles. The titles must then appear in the server's order. Each test starts with
 * a signed-in, ready session and stops the server afterwards.
 */
package com.cyvofen.ireading.fragment.discovery

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The discovery tab of Home: the selected articles' rows, each shown once its cover has loaded. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryFragmentTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        // The session gets a token the server accepts and is marked ready before Home is built, so
        // Home's first requests go out signed in.
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        UserSession.getInstance().setReady(true)
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun selectedArticlesShowTheirTitlesOverTheirCovers() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_DISCOVERY)).setup().get()
        val rows = home.findViewById<ViewGroup>(R.id.articles)
        // Reads the title view of a row by its child index in the articles container, so it
        // depends on rows being added in list order.
        fun title(row: Int) = rows.getChildAt(row).findViewById<TextView>(R.id.title)
        // The clock moves on too: Picasso hands its loaded images over in delayed batches.
        waitFor { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); (0 until 3).all { title(it).isShown } }
        // Titles are compared in row order, so a change in the server's ordering fails here even
        // when all three rows have loaded.
        assertEquals(listOf("红风筝", "去海边", "丢失的钥匙"), (0 until 3).map { title(it).text.toString() })
    }
}
