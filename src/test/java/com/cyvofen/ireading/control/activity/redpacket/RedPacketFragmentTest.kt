/*
 * Drives the red packet dialog end to end against the server. signIn puts a signed-in user into
 * the shared UserSession before each test, and stopServer clears the session and stops the server
 * afterwards. The test earns a lucky token through a share, shows RedPacketFragment with that
 * token in a bare FragmentActivity, and taps the packet open. It then checks the score on screen
 * and the user's credit balance on the server.
 */
package com.cyvofen.ireading.control.activity.redpacket

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.waitFor
import kotlinx.coroutines.runBlocking
import lib.app.reading.model.network.LuckyEnvelopeApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The red packet a check-in share earned: opening it shows the credits the server added. */
@RunWith(RobolectricTestRunner::class)
class RedPacketFragmentTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
    }

    @After
    fun stopServer() {
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun openedPacketShowsTheCreditsAdded() {
        val token = runBlocking {
            // The envelope API logs in before the share is reported. The !! on luckyToken fails
            // the test right here if the share returns no token.
            LuckyEnvelopeApi().login("3f9e27c41b8d5a60")
            (LuckyEnvelopeApi().shareSucceeded(1, 0, "QQ") as ResultSuccess).data.luckyToken!!
        }
        // The balance is read before opening, so the last assertion checks a difference of 20
        // rather than a balance that depends on earlier credits.
        val before = runBlocking { (MineNetWorker().fetchCreditsInfo() as ResultSuccess).data.credits }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val packet = RedPacketFragment.newInstance(token)
        packet.show(activity.supportFragmentManager, "redPacket")
        // Idling the main looper runs the pending show transaction, so requireView below finds the
        // dialog's view.
        shadowOf(Looper.getMainLooper()).idle()

        val view = packet.requireView()
        view.findViewById<View>(R.id.redPacketToOpen).performClick()
        // Opening waits on a server reply, so the test polls until the opened layout is visible.
        // The closed packet layout must be gone by then.
        waitFor { view.findViewById<View>(R.id.redPacketOpen).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.redPacket).visibility)
        assertEquals("20", view.findViewById<TextView>(R.id.scoreNumber).text.toString())
        // Worked example: a balance of 35 before opening must read 55 here, matching the 20 shown
        // on screen.
        assertEquals(before + 20, runBlocking { (MineNetWorker().fetchCreditsInfo() as ResultSuccess).data.credits })
    }
}
