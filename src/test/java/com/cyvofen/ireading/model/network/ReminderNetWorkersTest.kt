/*
 * Exercises the reminder and user config requests against the local server with a signed-in
 * session. A new account reads as a freshman, a saved reminder is read back field by field, an
 * hour of 25 is refused, and a config update succeeds only while signed in.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReminderNetWorkersTest {

    @Before
    fun startServer() {
        ServerAccounts.startAndPointApp()
    }

    @Test
    fun savedReminderIsReadBackAndBadOnesAreRefused() = runBlocking {
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        val oldNetWorker = OldNetWorker()
        assertTrue((oldNetWorker.getReminderInfo() as ResultSuccess).data.isFreshman)

        // The week days are sent as a JSON array string and come back as a list of numbers.
        assertTrue(ConfigNetWorker().updateReminder(1, 7, 30, "[1,3,5]") is ResultSuccess)
        val reminder = (oldNetWorker.getReminderInfo() as ResultSuccess).data
        // Comparing all fields as one list shows every mismatched field in a single failure.
        assertEquals(listOf(true, 7, 30, listOf(1, 3, 5)), listOf(reminder.isOn, reminder.hour, reminder.minute, reminder.weekDays))

        assertTrue(ConfigNetWorker().updateReminder(1, 25, 0, "[1]") is ResultError)
        assertTrue(oldNetWorker.updateUserConfig("read_level", "2") is ResultSuccess)
        assertTrue(BasicNetWorker.request("package_detail", "1") is ResultSuccess)

        UserSession.getInstance().clear()
        // The same update that succeeded above now fails with the session cleared, so only the
        // missing token differs.
        assertTrue(oldNetWorker.updateUserConfig("read_level", "2") is ResultError)
    }
}
