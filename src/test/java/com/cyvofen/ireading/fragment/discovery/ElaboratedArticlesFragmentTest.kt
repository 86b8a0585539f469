/*
 * Adds the selected-articles fragment to a bare activity with a signed-in session against the
 * local server. It then polls until the list adapter holds nine items or twenty seconds pass.
 * After each test the session is cleared and the server stopped, so later tests start signed out.
 */
package com.cyvofen.ireading.fragment.discovery

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The selected-articles screen fetches the full selection from the server and lists every article. */
@RunWith(RobolectricTestRunner::class)
class ElaboratedArticlesFragmentTest {

    @After
    fun stopServer() {
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun listsAllSelectedArticles() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = ElaboratedArticlesFragment()
        // commitNow attaches the fragment synchronously, so its view can be looked up as soon as
        // polling begins.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        val end = System.currentTimeMillis() + 20_000
        // Yields 0 while the view, the list or its adapter is still missing, so the loop keeps
        // waiting instead of failing on null.
        fun count() = screen.view?.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0
        while (count() != 9 && System.currentTimeMillis() < end) {
            // Idling the main looper delivers results posted back to it, and the short sleep gives
            // work on other threads time to progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked again after the loop, so running out of time fails and reports the count that
        // was reached.
        assertEquals(9, count())
    }
}
