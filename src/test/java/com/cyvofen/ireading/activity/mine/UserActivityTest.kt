/*
 * Tests the profile screen against the local server, with a session whose token and userId come
 * from a fresh server account. profile opens a profile for a uid and waits until the user_id text
 * appears. tapFollowButton clicks the follow button's parent and waits for Yj to be enabled. Each
 * extra account created with newSignedInToken serves as another user to follow. Fans and followees
 * counts are read both from open screens and from newly opened ones, which load again from the
 * server.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserActivityTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        // The start-up has run (LaunchActivity marks the session ready).
        UserSession.getInstance().setReady(true)
        val token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply {
            this.token = token
            // The profile screens are checked against this userId, so it is taken from the
            // server's account for the same token.
            userId = StandInServer.state().accountByToken(token).userId.toInt()
        })
    }

    @After
    fun stop() {
        UserSession.getInstance().setReady(false)
        ServerAccounts.stopAndUnpointApp()
    }

    /** A user's profile (uid 0: one's own) as the stand-in sends it, once loaded. */
    private fun profile(uid: Int): UserActivity {
        // Every profile here is opened with arg_unknown_subscribe set to true.
        val intent = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java)
                .putExtra("arg_uid", uid).putExtra("arg_unknown_subscribe", true)
        val activity = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        // user_id is empty until the profile has loaded.
        waitFor { activity.findViewById<TextView>(R.id.user_id).text.isNotEmpty() }
        return activity
    }

    private fun tapFollowButton(activity: UserActivity) {
        (activity.findViewById<TextView>(R.id.Yj).parent as View).performClick()
        // Waits until Yj is enabled, which the tests take as the follow request having finished.
        waitFor { activity.findViewById<TextView>(R.id.Yj).isEnabled }
    }

    @Test
    fun aProfileShowsItsUserAndFollowingRaisesThenUnfollowingLowersTheirFans() {
        val other = StandInServer.state().accountByToken(ServerAccounts.newSignedInToken())
        val uid = other.userId.toInt()

        val before = profile(uid)
        assertEquals(before.getString(R.string.user_id_format, uid), before.findViewById<TextView>(R.id.user_id).text.toString())
        assertEquals(before.getString(R.string.button_follow), before.findViewById<TextView>(R.id.Yj).text.toString())
        assertEquals("0", before.findViewById<TextView>(R.id.fans_count).text.toString())

        tapFollowButton(before)
        // The open screen updates its own fans count, and reopening the profile then checks that
        // the server kept it.
        assertEquals("1", before.findViewById<TextView>(R.id.fans_count).text.toString())
        val followed = profile(uid)
        assertEquals("1", followed.findViewById<TextView>(R.id.fans_count).text.toString())
        assertEquals(followed.getString(R.string.button_following), followed.findViewById<TextView>(R.id.Yj).text.toString())

        tapFollowButton(followed)
        assertEquals("0", profile(uid).findViewById<TextView>(R.id.fans_count).text.toString())
    }

    @Test
    fun oneOwnProfileLoadsAndFollowingSomeoneRaisesItsFollowees() {
        // The reader's own profile stays open while another profile is followed. Its followees
        // count is expected to rise to 1 without reopening.
        val own = profile(0)
        val uid = UserSession.getInstance().user!!.userId
        assertEquals(own.getString(R.string.user_id_format, uid), own.findViewById<TextView>(R.id.user_id).text.toString())
        assertEquals("0", own.findViewById<TextView>(R.id.followees_count).text.toString())

        tapFollowButton(profile(StandInServer.state().accountByToken(ServerAccounts.newSignedInToken()).userId.toInt()))
        assertEquals("1", own.findViewById<TextView>(R.id.followees_count).text.toString())
    }

    @Test
    fun followingOneUserLeavesAnotherUsersOpenProfileAlone() {
        val first = profile(StandInServer.state().accountByToken(ServerAccounts.newSignedInToken()).userId.toInt())
        assertEquals("0", first.findViewById<TextView>(R.id.fans_count).text.toString())

        // Following the second user must leave the first user's fans count on the open screen at
        // 0.
        tapFollowButton(profile(StandInServer.state().accountByToken(ServerAccounts.newSignedInToken()).userId.toInt()))
        assertEquals("0", first.findViewById<TextView>(R.id.fans_count).text.toString())
    }
}
