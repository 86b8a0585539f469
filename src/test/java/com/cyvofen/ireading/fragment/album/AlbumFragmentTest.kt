/*
 * Starts HomeActivity against StandInServer with a signed-in reader and checks the albums tab.
 * Setup adds a third album to the server's first category before any screen loads, so the category
 * has two read levels. The first test waits until the category list holds three albums, then
 * clicks level tags in level_flow to narrow the list and to restore it. The second test lays out
 * rv_albums so its rows exist, checks the first three, taps one and reads the intent that started.
 * The shared waitFor polls until the asynchronous loads have filled the lists.
 */
package com.cyvofen.ireading.fragment.album

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.adapter.AlbumAdapter
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.waitFor
import com.google.gson.JsonParser
import com.wefika.flowlayout.FlowLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home's albums tab lists the stand-in's albums of a category; a level tag narrows them; its new albums open their detail. */
@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {

    @Before
    fun signIn() {
        // The server has to be running before its state is edited and before any screen sends a
        // request.
        ServerAccounts.startAndPointApp()
        // a third album of the first category, two read levels up, so the category has two level tags
        StandInServer.state().data.getAsJsonArray("albums").add(JsonParser.parseString(
                """{"id": 4, "cid": 1, "name": "Deep Sea", "name_cn": "深海", "img": "", "desc": "Fish.",
                   "read_level": 5, "is_scholar": false, "articles": [301]}""").asJsonObject)
        // The token comes from the server, so it accepts the app's requests. It is put in the
        // session and also saved through TokenHelper.
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        TokenHelper.saveUserToken(user)
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun tabListsTheCategoryAlbumsAndALevelTagNarrowsThem() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both page and shown are lambdas because the RecyclerView and its adapter appear only
        // after the load. shown stays empty until the adapter is an AlbumAdapter holding data.
        val page = { home.findViewById<RecyclerView>(R.id.albums) }
        val shown = { (page()?.adapter as? AlbumAdapter)?.data.orEmpty().map { it.nameCn } }
        // Three means the category's two albums plus the one added in setup.
        waitFor { shown().size == 3 }
        assertEquals(listOf("短篇故事", "寓言", "深海"), shown())

        val tags = home.findViewById<FlowLayout>(R.id.level_flow)
        val texts = (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() }
        // Child 0 is the tag that brings back the full list, as the clicks below show. Children 1
        // and 2 are the two level tags.
        assertEquals(listOf(home.getString(R.string.b_), home.getString(R.string.b5), home.getString(R.string.b7)), texts)

        // Tag 2 leaves only 深海, the added album with read_level 5. The filter runs synchronously,
        // because the assertion follows the click without a wait.
        tags.getChildAt(2).performClick()
        assertEquals(listOf("深海"), shown())
        tags.getChildAt(0).performClick()
        assertEquals(3, shown().size)
    }

    @Test
    fun tabShowsAtMostThreeNewAlbumsAndATapOpensItsDetail() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { (home.findViewById<RecyclerView>(R.id.rv_albums)?.adapter?.itemCount ?: 0) > 0 }
        val row = home.findViewById<RecyclerView>(R.id.rv_albums)
        // A RecyclerView makes its child views only during layout, so measuring and laying it out
        // at 1000×1000 is what makes getChildAt return rows.
        row.measure(0, 0)
        row.layout(0, 0, 1000, 1000)
        // the stand-in sends its four newest albums; the tab shows the first three
        val names = (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.album_name).text.toString() }
        assertEquals(listOf("深海", "天空", "寓言"), names)
        assertEquals("Fish.", row.getChildAt(0).findViewById<TextView>(R.id.album_desc).text.toString())

        // Row 1 is 天空, whose album id 3 should travel as the album_id extra.
        row.getChildAt(1).performClick()
        // nextStartedActivity takes the recorded start off Robolectric's queue of started
        // activities.
        val started = shadowOf(home.application).nextStartedActivity
        assertEquals(AlbumDetailActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("album_id", 0))
    }
}
