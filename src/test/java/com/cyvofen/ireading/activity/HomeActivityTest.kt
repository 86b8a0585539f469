/*
 * Runs HomeActivity for a reader signed in against StandInServer, which ServerAccounts starts and
 * points the app at before each test and stops after it. One test walks the tabs, waiting on the
 * main looper for server answers, then checks the search overlay and the delayed version prompt.
 * The other tests cover a token the server refuses, a logout confirmed from the mine tab, and a
 * reader whose level is 0. Each test relies on UserSession holding a user with a token and being
 * marked ready before the activity is built.
 */
package com.cyvofen.ireading.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyvofen.client.business.pref.PrefStore
import com.cyvofen.ireading.AppResources
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp
import com.cyvofen.ireading.activity.discovery.ElaboratedArticlesActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.webview.ui.BczWebActivity
import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.server.rest.HomeRest
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Home for a signed-in reader: its four tabs filled from the server, the search overlay and its prompts. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * The signed-in token, kept so the test can find the same account on the server side through
     * accountByToken.
     */
    private lateinit var token: String

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { token = this@HomeActivityTest.token })
        // As after the start-up (LaunchActivity).
        UserSession.getInstance().setReady(true)
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    /**
     * Recursively gathers the non-empty text of visible TextViews, each view's own text before its
     * children's. A view that is not VISIBLE returns nothing without visiting its children, so
     * text in hidden subtrees is skipped.
     */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    @Test
    fun tabsShowTheServersContentAndSearchOpens() {
        // Score card and reminder seen: the mine badge follows the server's unread count alone.
        val app = RuntimeEnvironment.getApplication()
        PrefStore.putBoolean(app, "pref_score_card_read", true)
        PrefStore.putBoolean(app, "pref_reading_reminder", true)
        // Posts one notification for this account. With the two prefs above already set, the mine
        // badge is expected to read "1".
        HomeRest.notify(StandInServer.state().accountByToken(token), "welcome")

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = home.window.decorView
        // Waits for the first album name, because the home content arrives from the server on
        // other threads and is delivered through the main looper.
        waitFor { texts(root).contains("短篇故事") }
        assertTrue(texts(root).containsAll(listOf("短篇故事", "寓言", "天空")))
        assertEquals("1", home.bottomNavigation().getNotification(HomeActivity.TAB_MINE).text)

        home.selectTab(HomeActivity.TAB_PLAN)
        val choosePlan = home.getString(R.string.plan_customize_right_button)
        waitFor { texts(root).contains(choosePlan) }
        assertTrue(texts(root).contains(choosePlan))

        home.selectTab(HomeActivity.TAB_DISCOVERY)
        val articles = root.findViewById<ViewGroup>(R.id.articles)
        waitFor { articles.getChildAt(0).tag != null }
        assertEquals("红风筝", (articles.getChildAt(0).tag as ArticleInfoNew).titleCn)
        // "more" opens the full list, an entry its page in the app's web screen
        while (shadowOf(home).nextStartedActivity != null) { }
        root.findViewById<View>(R.id.more).performClick()
        assertEquals(ElaboratedArticlesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.knowledge).performClick()
        assertEquals(BczWebActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.selectTab(HomeActivity.TAB_MINE)
        val nickname = root.findViewById<TextView>(AppResources.ViewIds.nickname)
        // The nickname stays empty until the mine page loads the account. The wait expects the
        // server's nickname to begin with "reader".
        waitFor { nickname.text.startsWith("reader") }
        assertEquals(StandInServer.state().accountByToken(token).nickname, nickname.text.toString())

        home.selectTab(HomeActivity.TAB_ALBUM)
        root.findViewById<View>(R.id.album_search).performClick()
        // Idling runs the pending fragment transaction that adds the search overlay, so
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle()
        val search = home.supportFragmentManager.findFragmentByTag("search_fragment")!!
        // The overlay is expected in the container whose id is hm.
        assertEquals(R.id.hm, search.id)
        assertTrue(search.requireView().findViewById<View>(R.id.ev_search).isShown)

        // The stand-in reports a newer version: its prompt opens a second after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotNull(home.supportFragmentManager.findFragmentByTag("version_update"))
    }

    @Test
    fun aRefusedTokenForcesALogout() {
        // Replaces the signed-in user with one whose token the server does not know, so Home's
        // requests are refused and the force_logout dialog appears.
        UserSession.getInstance().setUser(User().apply { token = "signed-in-elsewhere" })
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var notice: DialogFragment? = null
        // The lambda both assigns notice and tests it, so when the loop ends the dialog fragment
        // is already in hand.
        waitFor { notice = home.supportFragmentManager.findFragmentByTag("force_logout") as DialogFragment?; notice != null }
        notice!!.requireDialog().findViewById<Button>(R.id.ok).performClick()
        assertLoggedOut(home)
    }

    @Test
    fun theMineTabLogsOutOnceConfirmed() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.selectTab(HomeActivity.TAB_MINE)
        shadowOf(Looper.getMainLooper()).idle()
        home.window.decorView.findViewById<View>(AppResources.ViewIds.exchangeUser).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(com.cyvofen.client.business.R.id.button1).performClick()
        assertLoggedOut(home)
    }

    /** Home reopens itself to go to login, with the reader signed out. */
    private fun assertLoggedOut(home: HomeActivity) {
        // Intents are collected across every poll because each nextStartedActivity call consumes
        // its intent. Looking only at the latest intent would miss one started before another.
        val started = mutableListOf<Intent>()
        waitFor {
            // generateSequence stops at the first null, which is when no started intent remains.
            generateSequence { shadowOf(home).nextStartedActivity }.toCollection(started)
            started.any { it.getBooleanExtra("arg_logout", false) }
        }

        // Logout is recognised by two things: Home starting itself with arg_logout set, and the
        // session's user being cleared.
        assertTrue(started.any { it.component?.className == HomeActivity::class.java.name && it.getBooleanExtra("arg_logout", false) })
        assertNull(UserSession.getInstance().user)
    }

    @Test
    fun aNewLearnerIsSentToOnboarding() {
        (RuntimeEnvironment.getApplication() as ReadApp).userInfo = UserInfo(readLevel = 0)
        // A read level of 0 marks a new learner. Home is expected to start LevelActivity and
        // finish during setup, with no wait for the server.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        assertEquals(LevelActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
