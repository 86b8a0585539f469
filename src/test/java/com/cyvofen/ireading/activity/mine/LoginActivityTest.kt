/*
 * Drives the sign-in screen under Robolectric against the local server that ServerAccounts starts
 * and points the app at. The session is marked ready before each test, and the current user and
 * the server are cleared after it. The test first checks that the other-ways button starts
 * AuthActivity. It then taps login_qq and polls the main looper until a next screen has started
 * and the sign-in screen is finishing. Last, it looks up the server's account for the session
 * token and expects third-party data on it.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.LevelActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.auth.AuthActivity
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-in screen: QQ through its SDK, the server's sign-in and user info, then onboarding; other ways open the account screen. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun start() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setReady(true)
    }

    @After
    fun stop() {
        User.clearCurrent()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun qqSignsANewReaderInAndSendsThemToOnboarding() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        login.findViewById<View>(R.id.other_ways).performClick()
        // nextStartedActivity takes the intent off the queue, so the queue is empty again before
        // the login_qq tap.
        assertEquals(AuthActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        login.findViewById<View>(R.id.login_qq).performClick()
        var next: Intent? = null
        // Runs up to 400 rounds of idling and 50 ms sleeps, about 20 seconds. The first intent
        // seen is kept, because reading it again would return the next one or null.
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            next = next ?: shadowOf(login).nextStartedActivity
            if (next != null && login.isFinishing) break
            Thread.sleep(50)
        }

        assertEquals(LevelActivity::class.java.name, next!!.component!!.className)
        assertTrue(login.isFinishing)
        val account = StandInServer.state().accountByToken(UserSession.getInstance().user.token)
        assertTrue(account.thirdParty != null)
    }
}
