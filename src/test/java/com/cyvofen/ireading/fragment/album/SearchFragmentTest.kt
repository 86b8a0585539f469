/*
 * Opens HomeActivity with a signed-in reader against StandInServer and drives the album search
 * from the albums tab. Once the tab's list has loaded, album_search opens the search screen, and
 * typing into ev_search fills the ud grid's AlbumAdapter. Tapping the laid-out result starts
 * AlbumDetailActivity once and adds its name to the server's hot_search list, which the test reads
 * over plain HTTP. Clearing the field shows the history list. Each assertion follows setText
 * directly, so filtering is expected to run inside the text change, and only the hot-search count
 * needs a wait.
 */
package com.cyvofen.ireading.fragment.album

import android.os.Looper
import android.view.View
import android.widget.EditText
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** From Home's albums tab, a search by part of a name finds the album, keeps the query, counts the opened album for the hot searches, and no match shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        TokenHelper.saveUserToken(user)
    }

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun searchFindsAnAlbumByPartOfItsNameKeepsTheQueryAndShowsTheEmptyState() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { (home.findViewById<RecyclerView>(R.id.albums)?.adapter?.itemCount ?: 0) > 0 }
        home.findViewById<View>(R.id.album_search).performClick()
        // The search screen comes in through a fragment transaction, so its field appears only
        // after the looper runs.
        waitFor { home.findViewById<EditText>(R.id.ev_search) != null }

        val field = home.findViewById<EditText>(R.id.ev_search)
        // Lower-case "fab" still finds "Fables", so the match covers part of the name and ignores
        // case.
        field.setText("fab")
        val grid = home.findViewById<RecyclerView>(R.id.ud)
        val found = (grid.adapter as AlbumAdapter).data.orEmpty()
        assertEquals(listOf("Fables"), found.map { it.name })

        // opening the result starts its detail once and keeps the album's name in the history
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        val app = shadowOf(home.application)
        // Clears earlier starts, so the next two reads see only what this click starts.
        app.clearNextStartedActivities()
        grid.getChildAt(0).performClick()
        assertEquals(AlbumDetailActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A second null read shows the click started exactly one activity.
        assertNull(app.nextStartedActivity)
        // and counts its name on the stand-in's hot searches, which the next reader gets
        val hot = { JsonParser.parseString(URL("${StandInServer.baseUrl()}/react_reading_api/get_packages").readText())
                .asJsonObject.getAsJsonArray("hot_search").map { it.asString } }
        // The count is sent in the background, so the test polls get_packages until hot_search is
        // no longer empty.
        waitFor { hot().isNotEmpty() }
        // What gets counted is the album's Chinese name, 寓言, not the "Fables" that was matched.
        assertEquals(listOf("寓言"), hot())
        field.setText("")
        // Runs the work posted by clearing the field before the history list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val history = home.findViewById<RecyclerView>(R.id.rv_search_records)
        history.measure(0, 0)
        history.layout(0, 0, 1000, 1000)
        // The history keeps the opened album's Chinese name as its first record.
        assertEquals("寓言", (history.getChildAt(0) as TextView).text.toString())

        field.setText("zzz")
        // "zzz" matches no album, so the empty-result view shows and the grid has no items.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_empty_result).visibility)
        assertEquals(0, grid.adapter!!.itemCount)
    }
}
