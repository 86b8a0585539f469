/*
 * Drives the recording-list screens against a local server that ServerAccounts starts and points
 * the app at. Each test signs in, puts data where a screen reads it (an HTTP upload or a
 * RecordDBHelper row), opens the activity and polls with waitFor. Lists are found by id through
 * recyclerViews and checked by row count or text. The finished list, the unfinished on-device list
 * and an article's chart of public recordings are each covered.
 */
package com.cyvofen.ireading.activity.record

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.fragment.record.RecordListFragment
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.db.RecordDBHelper
import com.cyvofen.ireading.model.db.RecordEntity
import com.cyvofen.ireading.receiver.RecordStateReceiver
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.server.rest.RecordRest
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
import java.time.Duration

/** The finished and unfinished recording lists, and an article's chart of public recordings. */
@RunWith(RobolectricTestRunner::class)
class RecordListsTest {

    private lateinit var token: String

    @Before
    fun signIn() {
        // the view-model factory keeps the application it was first made with; this test's models use this test's
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setReady(true)
        token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { token = this@RecordListsTest.token })
    }

    @After
    fun stop() {
        UserSession.getInstance().setReady(false)
        ServerAccounts.stopAndUnpointApp()
    }

    /**
     * Polls up to 400 times. Each round advances the main looper 50 ms, then sleeps 50 ms of real
     * time so answers from other threads can land. On timeout it returns quietly, so callers
     * assert afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            // lets the frames come too, so the lists lay their rows out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Depth-first search of the view tree for RecyclerViews with the given id, in tree order. A
     * match is returned without searching inside it.
     */
    private fun recyclerViews(view: View, id: Int): List<RecyclerView> = when {
        view is RecyclerView && view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { recyclerViews(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** What the result screen's upload sends for a finished, public recording of the article. */
    private fun uploadPublicRecording(articleId: Int) {
        val boundary = "b0undary"
        val body = StringBuilder()
        // Each field opens with the boundary line, a Content-Disposition header and a blank line,
        // and the body ends with the closing boundary. All six are plain form fields, and
        // is_public is 1.
        mapOf("article_id" to "$articleId", "timelines" to "[0.0,1.5]", "duration" to "3.0", "is_public" to "1", "audio_file" to "aac")
                .forEach { (name, value) ->
                    body.append("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n")
                }
        body.append("--$boundary--\r\n")
        val connection = URL(StandInServer.baseUrl() + "/react_reading_api/upload_article_recording").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The server takes the user from this cookie, the token made in signIn, so this helper
        // only works after the @Before step.
        connection.setRequestProperty("Cookie", "access_token=$token")
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun finishedListShowsTheUploadAndDeletingRemovesIt() {
        // rows() stays null until the record_list RecyclerView has an adapter, so waiting for 0
        // waits for the loaded empty list.
        val list = Robolectric.buildActivity(RecordListActivity::class.java).setup().get()
        fun rows() = recyclerViews(list.window.decorView, R.id.record_list).firstOrNull()?.adapter?.itemCount
        waitFor { rows() == 0 }
        // the result screen uploads a recording and says so
        uploadPublicRecording(101)
        // The row is expected only after this broadcast, which carries a RecordStateResult for
        // article 101 with isOnline true.
        LocalBroadcastManager.getInstance(list).sendBroadcast(Intent("com.cyvofen.ireading.record.result")
                .putExtra("record_state", RecordStateReceiver.RecordStateResult(101, true, 3f, isOnline = true)))
        waitFor { rows() == 1 }
        assertEquals(1, rows())

        // single() fails unless exactly one RecordListFragment is attached; the delete prompt
        // lives in its child fragment manager.
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<RecordListFragment>().single()
        val row = recyclerViews(list.window.decorView, R.id.record_list).single().getChildAt(0)
        row.findViewById<View>(R.id.btn_delete).performClick()
        // Runs the click's queued work so the prompt is committed before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = fragment.childFragmentManager.findFragmentByTag("record_remove") as DialogFragment
        prompt.requireView().findViewById<View>(R.id.ok).performClick()
        waitFor { rows() == 0 }
        assertEquals(0, rows())
        // An empty server list shows that the delete reached the server, not only the screen.
        assertEquals(0, RecordRest.recordings().size)
    }

    @Test
    fun unfinishedListShowsTheRecordingKeptOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        // a recording left after one sentence; its information comes from the stand-in
        RecordDBHelper(app).insert(RecordEntity().apply {
            articleId = 101
            page = 1
            timestamp = System.currentTimeMillis()
        })
        val list = Robolectric.buildActivity(RecordListActivity::class.java).setup().get()
        // Collects the article_title text of every laid-out child of every RecyclerView with id
        // list, so an undrawn grid also gives an empty list.
        fun titles() = recyclerViews(list.window.decorView, R.id.list)
                .flatMap { grid -> (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.article_title).text.toString() } }
        waitFor { titles().isNotEmpty() }
        assertEquals(listOf("红风筝"), titles())
    }

    @Test
    fun chartListsThePublicRecordings() {
        uploadPublicRecording(101)
        val app = RuntimeEnvironment.getApplication()
        // the stand-in answers once the screen is drawn, as over a real network (it reads the recordings under this lock)
        val recordings = RecordRest::class.java.getDeclaredField("current").apply { isAccessible = true }.get(null)
        // While this lock is held, the server cannot answer. Its reply therefore waits until setup
        // and a 100 ms idle have finished.
        val chart = synchronized(recordings) {
            Robolectric.buildActivity(RecordChartActivity::class.java,
                    Intent(app, RecordChartActivity::class.java).putExtra("article_id", 101)).setup().get()
                    .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        }
        fun ranked() = recyclerViews(chart.window.decorView, R.id.record_chart_list).firstOrNull()?.adapter?.itemCount
        waitFor { ranked() == 1 }
        assertEquals(1, ranked())
        // The chart_size label must equal R.string.k8 formatted with the count 1.
        assertEquals(app.getString(R.string.k8, 1), chart.findViewById<TextView>(R.id.chart_size).text.toString())
    }
}
