/*
 * Drives Home's plan tab against the local server for a reader whose plan is saved before each
 * test. Articles are marked read by fetching their pages over HTTP with the reader's token as a
 * cookie. The tests cover today's two articles turning into the done state, a finished album
 * showing recommendations and its poster, and an article opened from the plan being recorded as
 * read. planTab builds Home on that tab, open performs the page fetch and awaitTrue polls the main
 * looper until a condition holds.
 */
package com.cyvofen.ireading.fragment.plan

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.HomeNetWorker
import com.cyvofen.ireading.model.network.PlanAdjustNetWorker
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.wefika.flowlayout.FlowLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/** The plan tab of Home for a reader whose plan is album 1 at two articles a day. */
@RunWith(RobolectricTestRunner::class)
class PlanFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled in by the setup so that open can send it as the access_token cookie.
     */
    private lateinit var token: String

    @Before
    fun readerWithPlan() {
        ServerAccounts.startAndPointApp()
        token = ServerAccounts.newSignedInToken()
        // this@PlanFragmentTest is needed because inside apply a bare token would name the user's
        // own field.
        UserSession.getInstance().setUser(User().apply { token = this@PlanFragmentTest.token })
        // runBlocking waits for the save to finish before any test builds Home, so the first plan
        // request already sees this plan.
        runBlocking { PlanAdjustNetWorker().savePlan(1, 2) }
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun todaysArticlesThenTheDoneState() {
        val home = planTab()
        val pager = home.get().findViewById<ViewPager>(R.id.vpg_article_container)
        // The pager holds one page per article of today, which is two under this plan.
        awaitTrue { pager.adapter?.count == 2 }
        assertTrue(pager.isShown)
        assertEquals("2", home.get().findViewById<TextView>(R.id.tv_plan_daily_article_count).text.toString())

        // Both of today's articles are read elsewhere; Home asked to refresh shows the day done.
        for (id in intArrayOf(101, 102)) {
            // Fetching an article page with the token cookie is how these tests mark that article
            // read on the server.
            open("${StandInServer.baseUrl()}/react_reading/reading/article/$id", "access_token=$token")
        }
        // newIntent followed by pause and resume mirrors Home coming back to the front with a
        // refresh request, which is when the done state can appear.
        home.newIntent(Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_PLAN)
                .putExtra("arg_refresh", true)).pause().resume()
        val avatars = home.get().findViewById<FlowLayout>(R.id.today_done_completed_avatar_layout)
        awaitTrue { avatars.isShown && avatars.childCount == 2 }
        assertTrue(home.get().findViewById<View>(R.id.today_done_open_album_wp).isShown)
        // Reading on opens the album's next unread article.
        home.get().findViewById<View>(R.id.today_done_open_next_plan).performClick()
        // Articles 101 and 102 were read, so reading on must open 103, the album's next unread
        // article.
        assertEquals(103, shadowOf(app).nextStartedActivity.getIntExtra(WebArticleReadingActivity.articleIdKey, 0))
    }

    @Test
    fun theFinishedAlbumRecommendsAlbumsAndOffersItsCheckIn() {
        // All three of the album's articles are read before Home is built, so the plan tab opens
        // on a finished album.
        for (id in intArrayOf(101, 102, 103)) {
            open("${StandInServer.baseUrl()}/react_reading/reading/article/$id", "access_token=$token")
        }
        // Registers this package with the shadow package manager before Home is built, so any
        // check on whether that app is installed finds it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val home = planTab().get()
        val recommended = home.findViewById<View>(R.id.side_cover_container).findViewWithTag<View>("recommend_2")
        awaitTrue { recommended.isShown }
        assertTrue(home.findViewById<View>(R.id.today_album_wp_entry).isShown)
        // Adjusting the plan is disabled once the album is finished.
        assertFalse(home.findViewById<View>(R.id.btn_adjust).isEnabled)
        recommended.performClick()
        assertEquals(3, shadowOf(app).nextStartedActivity.getIntExtra("album_id", 0))

        val plan = home.supportFragmentManager.fragments.filterIsInstance<PlanFragment>().single()
        // The click is inside the loop, so it is retried on every pass until the album_poster
        // child fragment has a view.
        awaitTrue {
            home.findViewById<View>(R.id.today_done_open_album_wp).performClick()
            plan.childFragmentManager.findFragmentByTag("album_poster")?.view != null
        }
    }

    @Test
    fun anArticleOpenedFromThePlanIsReadAndShownDone() {
        val home = planTab()
        val pager = home.get().findViewById<ViewPager>(R.id.vpg_article_container)
        // Also waits for the first page's view, because it is clicked next and must already exist.
        awaitTrue { pager.adapter?.count == 2 && pager.getChildAt(0) != null }
        pager.getChildAt(0).performClick()

        val reading = shadowOf(app).nextStartedActivity
        // The started intent's component names the reading activity, which is built from that
        // intent as an AppCompatActivity subclass so that its fragment manager can be read.
        val reader = Robolectric.buildActivity(Class.forName(reading.component!!.className)
                .asSubclass(AppCompatActivity::class.java), reading).setup().get()
        // The fragment held in e1 is expected to have a WebView as its root view.
        val webView = reader.supportFragmentManager.findFragmentById(R.id.e1)!!.view as WebView
        val url = shadowOf(webView).lastLoadedUrl
        // The URL is passed as the failure message, so a mismatch shows the address that was
        // actually loaded.
        assertTrue(url, url.startsWith("${StandInServer.baseUrl()}/react_reading/reading/article/101?"))
        // The host has no browser engine: the page is fetched as the WebView would, with its cookies.
        open(url, CookieManager.getInstance().getCookie(url))
        // The reader is finished before Home is paused and resumed, as if the user had returned
        // from it.
        reader.finish()

        home.pause().resume()
        val progress = home.get().findViewById<TextView>(R.id.tv_plan_today_progress)
        // The expected text is the it string resource formatted with 1 of 2, matching the single
        // article fetched above.
        awaitTrue { progress.text.toString() == app.getString(R.string.it, 1, 2) }
        // Reads the server's own record of today's articles, which is the second part of the plan
        // result, so the read is confirmed apart from what the screen shows.
        val today = runBlocking { (HomeNetWorker().requestPlan(1, 1) as ResultSuccess).data.second }
        assertEquals(listOf(101 to true, 102 to false), today.articles!!.map { it.articleId to it.isRead })
    }

    /**
     * Builds Home through setup on the plan tab and fails at once unless exactly one PlanFragment
     * is attached. singleOrNull gives null for none or for several. The controller is returned so
     * tests can pause, resume or send new intents.
     */
    private fun planTab(): ActivityController<HomeActivity> {
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_PLAN)).setup()
        assertNotNull(home.get().supportFragmentManager.fragments.filterIsInstance<PlanFragment>().singleOrNull())
        return home
    }

    /**
     * Reading responseCode sends the request and requires status 200. The Cookie header is added
     * only when a cookie is given, and closing the input stream releases the connection.
     */
    private fun open(url: String, cookie: String?) {
        val connection = URL(url).openConnection() as HttpURLConnection
        cookie?.let { connection.setRequestProperty("Cookie", it) }
        assertEquals(200, connection.responseCode)
        connection.inputStream.close()
    }

    /**
     * Each pass idles the main looper, checks the condition and sleeps 50 ms. With 400 passes the
     * wait gives up after roughly 20 seconds plus the idling time. The check comes after idling,
     * so it sees the result of the work most recently posted.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (condition()) {
                return
            }
            Thread.sleep(50)
        }
        throw AssertionError("the screen did not get there")
    }
}
