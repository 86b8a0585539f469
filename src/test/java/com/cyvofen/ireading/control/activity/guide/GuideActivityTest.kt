/*
 * Checks that the level picked on the guide's wheel reaches the server and the guide finishes. The
 * flow is covered once on GuideActivity, which then opens HomeActivity, and once on
 * GuideSelectActivity after recreation. Both wait for the wheel's seven rows, select index 3,
 * start, then fetch the user info with HttpHelper and expect level 4.
 */
package com.cyvofen.ireading.control.activity.guide

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.aigestudio.wheelpicker.WheelPicker
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The single-screen guide: the reader picks a level on the wheel and starts; the server keeps it and Home opens. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        // The session user carries a fresh signed-in token, so the guide's requests are made as
        // that user.
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
    }

    @After
    fun stopServer() {
        // The session is cleared before the server stops, so no signed-in user leaks into the next
        // test.
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun pickedLevelIsSavedAndHomeOpens() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertNotNull(guide.findViewById<ImageView>(R.id.back).drawable)
        val start = guide.findViewById<View>(R.id.llStart)
        assertEquals(true, start.isShown)
        val wheel = guide.findViewById<WheelPicker>(R.id.wheelPicker)
        assertEquals(true, wheel.isShown)

        // the stand-in's level test fills a row a level; the reader picks the fourth
        waitFor { wheel.data.size == 7 }
        assertEquals("harvest   rumour   clumsy   decline   ", wheel.data[3])
        // Index 3 is the fourth row, saved as level 4, as the final assertion checks.
        wheel.selectedItemPosition = 3
        start.performClick()
        waitFor { guide.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)

        var info: UserInfo? = null
        // Fetches the user info from the server; an error is rethrown rather than ignored.
        HttpHelper.commonApiUserInfo().subscribe({ info = it }, { throw it })
        waitFor { info != null }
        assertEquals(4, info!!.readLevel)
    }

    @Test
    fun levelPickedAfterRecreationIsSaved() {
        // a reader with a reminder but no level gets only the level page
        val intent = Intent(RuntimeEnvironment.getApplication(), GuideSelectActivity::class.java)
                .putExtra(GuideSelectActivity.ARG_READ_LEVEL, 0)
                .putExtra(GuideSelectActivity.ARG_NOTIFY_CONFIGURED, true)
        val controller = Robolectric.buildActivity(GuideSelectActivity::class.java, intent).setup()
        controller.recreate()
        // After recreate, get() returns the new instance, so the wheel and button are those of the
        // recreated screen.
        val guide = controller.get()
        val wheel = guide.findViewById<WheelPicker>(R.id.levelPicker)
        waitFor { wheel.data.size == 7 }
        wheel.selectedItemPosition = 3
        guide.findViewById<View>(R.id.startReading).performClick()
        waitFor { guide.isFinishing }

        var info: UserInfo? = null
        HttpHelper.commonApiUserInfo().subscribe({ info = it }, { throw it })
        waitFor { info != null }
        // Index 3 chosen after recreation is still saved as level 4.
        assertEquals(4, info!!.readLevel)
    }
}
