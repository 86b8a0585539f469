/*
 * Opens AlbumDetailActivity for albums served by StandInServer and checks its text, the star
 * action, the plan choice and the share dialog. Each test signs in a fresh account, saves its
 * token through TokenHelper, and registers on the default EventBus so that AlbumStarEvent posts
 * land in starEvents. Teardown unregisters before stopping the server. Server-side effects are
 * read back through separate AlbumsModel and HomeModel instances, which make their own requests.
 */
package com.cyvofen.ireading.activity.album

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.fragment.dialog.AlbumShareDialog
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.event.AlbumStarEvent
import com.cyvofen.ireading.model.view.AlbumsModel
import com.cyvofen.ireading.model.view.HomeModel
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An album's detail shows its data; starring it and choosing it as the plan reach the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlbumDetailActivityTest {

    /**
     * Robolectric's application for this test; it serves for intents, the package manager, the
     * models and the clipboard.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val starEvents = mutableListOf<AlbumStarEvent>()

    /**
     * EventBus calls this for each AlbumStarEvent posted while the test is registered; starEvents
     * keeps them in arrival order.
     */
    @Subscribe
    fun onStar(event: AlbumStarEvent) {
        starEvents.add(event)
    }

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        TokenHelper.saveUserToken(user)
        EventBus.getDefault().register(this)
    }

    @After
    fun stopServer() {
        EventBus.getDefault().unregister(this)
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun detailShowsTheAlbumAndStarringAndChoosingThePlanReachTheServer() {
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java,
                AlbumDetailActivity.intentOf(app, 1)).setup().get()
        // The name stays blank until the album request answers. The size line should then read
        // string ba formatted with 3.
        waitFor { detail.findViewById<TextView>(R.id.album_name_cn).text.isNotEmpty() }
        assertEquals("短篇故事", detail.findViewById<TextView>(R.id.album_name_cn).text.toString())
        assertEquals("Short Tales", detail.findViewById<TextView>(R.id.album_name_en).text.toString())
        assertEquals(detail.getString(R.string.ba, 3), detail.findViewById<TextView>(R.id.size_text).text.toString())

        // the star icon: the star event carries the star's state and my albums on the server list it
        detail.findViewById<ImageView>(R.id.M2).performClick()
        waitFor { starEvents.isNotEmpty() }
        // single() also requires that exactly one event was posted for the one click.
        assertTrue(starEvents.single().isStar)
        val albums = AlbumsModel(app)
        // A separate AlbumsModel asks the server for the reader's albums. Only album 1 should be
        // starred, which shows the click reached the server.
        albums.requestMyAlbums()
        waitFor { albums.myAlbumInfoLiveData.value != null }
        assertEquals(listOf(1), albums.myAlbumInfoLiveData.value!!.starredAlbums.map { it.id })

        // choosing two articles a day, as the plan dialog does, makes it today's plan
        detail.onSelect(2)
        // Once the plan is saved, the right button Q2 becomes disabled and shows string ja.
        val right = detail.findViewById<TextView>(R.id.Q2)
        waitFor { !right.isEnabled }
        assertEquals(detail.getString(R.string.ja), right.text.toString())
        val home = HomeModel(app)
        // HomeModel loads the current plan from the server; a packageId of 1 ties it to this
        // album.
        home.loadPlan()
        waitFor { home.currentPlanData() != null }
        assertEquals(1, home.currentPlanData()!!.currentPlan!!.packageId)
    }

    @Test
    fun shareOffersTheAlbumsPageOnTheChosenChannel() {
        val detail = albumTwoWithQqInstalled()
        (detail.findViewById<View>(R.id.Xj).parent as View).performClick()
        val channels = mutableListOf<View>()
        waitFor {
            // The dialog's RecyclerView exists only after the fragment is added and its view
            // created. Its children are gathered on the first poll that finds any.
            val list = (detail.supportFragmentManager.findFragmentByTag("album_share") as AlbumShareDialog?)?.view?.findViewById<RecyclerView>(R.id.eh)
            list?.let { channels.addAll((0 until it.childCount).map(it::getChildAt)) }
            channels.isNotEmpty()
        }
        // QQ and the link: the link channel copies the album's page.
        channels.single { it.findViewById<TextView>(R.id.fh).text == detail.getString(R.string.mx) }.performClick()
        // The link channel puts baseUrl plus the package path for album 2 on the clipboard.
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("${StandInServer.baseUrl()}/react_reading/reading/package/2", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aQuickDoubleTapOnShareAddsOneShareDialog() {
        val detail = albumTwoWithQqInstalled()
        // The click target is the parent of view Xj, the row that holds it.
        val share = detail.findViewById<View>(R.id.Xj).parent as View
        // Two clicks with no looper idle between them. After the transactions run, exactly one
        // album_share fragment is expected.
        share.performClick()
        share.performClick()
        waitFor { detail.supportFragmentManager.findFragmentByTag("album_share")?.view != null }
        assertEquals(1, detail.supportFragmentManager.fragments.count { it.tag == "album_share" })
    }

    /** Album 2's detail, loaded, with QQ installed so that sharing is offered. */
    private fun albumTwoWithQqInstalled(): AlbumDetailActivity {
        // Installing into Robolectric's package manager before the activity is built lets the
        // screen see the package when it starts.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java,
                AlbumDetailActivity.intentOf(app, 2)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.album_name_cn).text.isNotEmpty() }
        return detail
    }
}
