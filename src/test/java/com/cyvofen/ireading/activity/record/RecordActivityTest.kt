package com.cyvofen.ireading.activity.record

import android.Manifest
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.DateEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.db.RecordDBHelper
import com.cyvofen.ireading.model.view.RecordDataModel
import com.cyvofen.ireading.model.view.SavingState
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.rest.RecordRest
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * No built screen opens the recording screens, so they are started directly. Reading two
 * sentences aloud scores them on the stand-in, finishing opens the result screen, saving uploads
 * the merged recording and the lock makes it public there.
 */
@RunWith(RobolectricTestRunner::class)
class RecordActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        val user = User().apply { token = ServerAccounts.newSignedInToken() }
        UserSession.getInstance().setUser(user)
        UserSession.getInstance().setReady(true)
        TokenHelper.saveUserToken(user)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stopServer() {
        UserSession.getInstance().setReady(false)
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun twoSentencesAreScoredAndTheSavedRecordingIsMadePublic() {
        val info = RecordingInfo(articleId = 7101, title = "Two Lines",
                texts = listOf("The cat sat on the mat.", "It was warm."))
        val intent = Intent(app, RecordActivity::class.java).putExtra("record_info", info)
        val record = Robolectric.buildActivity(RecordActivity::class.java, intent).setup().get()
        // the list's view is made again each time it comes back from a sentence
        val list = { record.findViewById<RecyclerView>(R.id.recycler) }

        // each sentence: open it from the list, record, stop, and go back to the list
        for (index in 0..1) {
            waitFor { list().childCount == 2 }
            list().getChildAt(index).performClick()
            waitFor { record.findViewById<TextView>(R.id.sentence_detail_record) != null }
            val button = record.findViewById<TextView>(R.id.sentence_detail_record)
            button.performClick()
            button.performClick()
            waitFor { RecordRest.scores().size == index + 1 }
            record.onBackPressed()
            waitFor { record.findViewById<TextView>(R.id.sentence_detail_record) == null }
        }

        // recorded, not yet uploaded: kept on the device for the unfinished list
        // (read through the model's application: the shared view-model factory keeps the first test's)
        val recording = ViewModelProviders.of(record).get(RecordDataModel::class.java)
        assertEquals(listOf(7101), RecordDBHelper(recording.getApplication()).recordUndoneArticles.map { it.articleId })

        // the list shows the stand-in's score of each sentence
        val scores = RecordRest.scores()
        waitFor { list().childCount == 2 && list().getChildAt(1).findViewById<TextView>(R.id.score).text.isNotEmpty() }
        for (index in 0..1) {
            assertEquals(scores[index].get("score").asInt.toString(),
                    list().getChildAt(index).findViewById<TextView>(R.id.score).text.toString())
        }

        // finishing opens the result screen with where each sentence starts
        val finish = record.findViewById<TextView>(R.id.Q2)
        assertTrue(finish.isEnabled)
        finish.performClick()
        val started = shadowOf(record).nextStartedActivity
        assertEquals(RecordResultActivity::class.java.name, started.component!!.className)
        val passed = started.getSerializableExtra("record_info_json") as RecordingInfo
        assertEquals(2, passed.recordingTimelines!!.size)

        // the result screen merges the two recordings, saves them private, then the lock makes them public
        val result = Robolectric.buildActivity(RecordResultActivity::class.java, started).setup().get()
        val model = ViewModelProviders.of(result).get(RecordDataModel::class.java)
        waitFor { model.getSavingState().value == SavingState.COMPRESSING }
        assertEquals(SavingState.COMPRESSING, model.getSavingState().value)
        val lock = result.findViewById<ImageView>(R.id.M2)
        lock.performClick()
        assertTrue(lock.isSelected)
        val save = result.findViewById<TextView>(R.id.Q2)
        save.performClick()
        waitFor { RecordRest.recordings().isNotEmpty() && !save.isEnabled }
        assertFalse(RecordRest.recordings().single().get("is_public").asBoolean)
        assertFalse(save.isEnabled)
        assertTrue(RecordDBHelper(model.getApplication()).recordUndoneArticles.isEmpty())

        lock.performClick()
        waitFor { !lock.isSelected }
        assertFalse(lock.isSelected)
        assertTrue(RecordRest.recordings().single().get("is_public").asBoolean)
    }

    @Test
    fun anExpiredDateEventClosesOnlyTheLiveScreenAfterRecreation() {
        val info = RecordingInfo(articleId = 7102, title = "One Line", texts = listOf("Hello there."))
        val intent = Intent(app, RecordActivity::class.java).putExtra("record_info", info)
        val controller = Robolectric.buildActivity(RecordActivity::class.java, intent).setup()
        val old = controller.get()
        val live = controller.recreate().get()

        EventsBus.publish(BusEvent(10, DateEvent(7102, false, 0f, 0, 0, isExpired = true)))
        assertTrue(live.isFinishing)
        assertFalse(old.isFinishing)
    }
}
