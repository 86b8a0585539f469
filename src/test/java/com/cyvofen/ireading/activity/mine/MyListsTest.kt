/*
 * Checks the reader's own lists against the local server; each test signs in with a fresh token
 * from ServerAccounts set on the session. Stars are made three ways: a click on the album detail
 * screen, a call through AlbumsNetWorker, or a post of the same form the article page sends. The
 * list screens are then opened and polled with waitFor until their adapters hold data.
 * recyclerViews walks a screen's view tree because the album screens hold two grids with one id,
 * which are compared in order. The vocabulary test reads the share link back from the clipboard.
 */
package com.cyvofen.ireading.activity.mine

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.adapter.AlbumAdapter
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.fragment.dialog.ShareDialog
import com.cyvofen.ireading.fragment.mine.AlbumsTabFragment
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.AlbumsNetWorker
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** My albums and the albums tab list what the reader starred; my articles' local search narrows the starred list; my vocabulary shares its page. */
@RunWith(RobolectricTestRunner::class)
class MyListsTest {

    /**
     * Set for each test in signIn; starArticle sends it as the access_token cookie.
     */
    private lateinit var token: String

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setReady(true)
        token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { token = this@MyListsTest.token })
    }

    @After
    fun stop() {
        UserSession.getInstance().setReady(false)
        ServerAccounts.stopAndUnpointApp()
    }

    /**
     * Depth-first in child order, so the grids come back in layout order; findViewById would
     * return only the first match.
     */
    private fun recyclerViews(view: View, id: Int): List<RecyclerView> = when {
        view is RecyclerView && view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { recyclerViews(view.getChildAt(it), id) }
        else -> emptyList()
    }

    @Test
    fun myAlbumsListsTheAlbumStarredFromItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        // Opens the detail screen for album 2 and waits for album_name_cn to show text before
        // clicking M2, so the click lands on a loaded screen. Album 2 is what the second grid must
        // then list.
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java, AlbumDetailActivity.intentOf(app, 2)).setup().get()
        waitFor { detail.findViewById<View>(R.id.album_name_cn).let { (it as android.widget.TextView).text.isNotEmpty() } }
        detail.findViewById<ImageView>(R.id.M2).performClick()

        val mine = Robolectric.buildActivity(MyAlbumsActivity::class.java).setup().get()
        // One entry per grid: the album ids of its adapter's data, or null while that adapter has
        // none.
        fun shown() = recyclerViews(mine.window.decorView, R.id.albumGrid).map { grid -> (grid.adapter as AlbumAdapter).data?.map { it.id } }
        waitFor { shown().any { it?.isNotEmpty() == true } }
        // the finished tab, then the starred tab
        assertEquals(listOf(emptyList(), listOf(2)), shown())
    }

    @Test
    fun theAlbumsTabListsTheStarredAlbums() {
        // Stars album 3 straight through the network layer, blocking until the call returns.
        runBlocking { AlbumsNetWorker().starAlbum(3, "star") }
        // No screen opens the albums tab: the settings host opens it by name.
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Starts CommonSettingActivity with the fragment's class name and a title. Robolectric
        // does not start it, so the started intent is then built into the screen.
        CommonSettingActivity.start(caller, AlbumsTabFragment::class.java.name, "Albums")
        val tab = Robolectric.buildActivity(CommonSettingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        fun shown() = recyclerViews(tab.window.decorView, R.id.albumGrid).map { grid -> (grid.adapter as AlbumAdapter).data?.map { it.id } }
        waitFor { shown().any { it?.isNotEmpty() == true } }
        assertEquals(listOf(emptyList(), listOf(3)), shown())
    }

    private fun starArticle(id: Int) {
        // what the article reading page's star button sends
        val connection = URL(StandInServer.baseUrl() + "/react_reading_api/star_article").openConnection() as HttpURLConnection
        // Sends a form-encoded body with the article id and the command. The assertion fails the
        // test if the server does not answer 200.
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Cookie", "access_token=$token")
        connection.outputStream.use { it.write("article_id=$id&cmd=star".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun searchingMyArticlesNarrowsTheList() {
        starArticle(101)
        starArticle(102)
        starArticle(201)
        val activity = Robolectric.buildActivity(MyArticlesActivity::class.java).setup().get()
        // Three articles are starred, so the full list holds 3 rows once loaded.
        val list = activity.findViewById<RecyclerView>(R.id.article_list)
        waitFor { list.adapter?.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)

        val search = activity.findViewById<EditText>(R.id.tg)
        // Each count is asserted right after setText without idling, so the filter is expected to
        // apply within the text change itself. The empty text brings back all 3.
        search.setText("海")
        assertEquals(1, list.adapter!!.itemCount)
        // Latin letters match the titles' pinyin: hu(li) he pu(tao)
        search.setText("hl")
        assertEquals(1, list.adapter!!.itemCount)
        search.setText("xyz")
        assertEquals(0, list.adapter!!.itemCount)
        search.setText("")
        assertEquals(3, list.adapter!!.itemCount)
    }

    /** My vocabulary, shared: the chosen channel carries the reader's vocabulary page. */
    @Test
    fun shareCopiesTheVocabularyPage() {
        val app = RuntimeEnvironment.getApplication()
        // Marks a package as installed in Robolectric's package manager before the screen is
        // built.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val vocabulary = Robolectric.buildActivity(MyVocabularyActivity::class.java).setup().get()
        waitFor { vocabulary.findViewById<View>(R.id.Q2).isEnabled }
        (vocabulary.findViewById<View>(R.id.Xj).parent as View).performClick()
        val channels = mutableListOf<View>()
        waitFor {
            // The dialog is found by its tag. Its list's children exist only after layout, so the
            // loop keeps looking until at least one is there.
            val list = (vocabulary.supportFragmentManager.findFragmentByTag("vocabulary_share") as ShareDialog?)?.view?.findViewById<RecyclerView>(R.id.eh)
            list?.let { channels.addAll((0 until it.childCount).map(it::getChildAt)) }
            channels.isNotEmpty()
        }
        // single fails unless exactly one channel's fh text equals string mx.
        channels.single { it.findViewById<TextView>(R.id.fh).text == vocabulary.getString(R.string.mx) }.performClick()
        val userId = StandInServer.state().accountByToken(token).userId
        // The copied text must be the base URL, then the vocabulary path, then the account's
        // userId.
        assertEquals("${StandInServer.baseUrl()}/react_reading/mine/vocabulary/$userId",
                app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }
}
