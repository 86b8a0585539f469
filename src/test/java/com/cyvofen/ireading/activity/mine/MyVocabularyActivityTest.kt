package com.cyvofen.ireading.activity.mine

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.fragment.dialog.ShareDialog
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
import org.robolectric.Shadows.shadowOf

/** My vocabulary, shared: the chosen channel carries the reader's vocabulary page. */
@RunWith(RobolectricTestRunner::class)
class MyVocabularyActivityTest {

    private lateinit var token: String

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setReady(true)
        token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { token = this@MyVocabularyActivityTest.token })
    }

    @After
    fun stop() {
        UserSession.getInstance().setReady(false)
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun shareCopiesTheVocabularyPage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val vocabulary = Robolectric.buildActivity(MyVocabularyActivity::class.java).setup().get()
        waitFor { vocabulary.findViewById<View>(R.id.Q2).isEnabled }
        (vocabulary.findViewById<View>(R.id.Xj).parent as View).performClick()
        val channels = mutableListOf<View>()
        waitFor {
            val list = (vocabulary.supportFragmentManager.findFragmentByTag("vocabulary_share") as ShareDialog?)?.view?.findViewById<RecyclerView>(R.id.eh)
            list?.let { channels.addAll((0 until it.childCount).map(it::getChildAt)) }
            channels.isNotEmpty()
        }
        channels.single { it.findViewById<TextView>(R.id.fh).text == vocabulary.getString(R.string.mx) }.performClick()
        val userId = StandInServer.state().accountByToken(token).userId
        assertEquals("${StandInServer.baseUrl()}/react_reading/mine/vocabulary/$userId",
                app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }
}
