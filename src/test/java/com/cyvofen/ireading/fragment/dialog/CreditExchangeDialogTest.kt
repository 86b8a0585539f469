/*
 * Checks a credit exchange end to end against StandInServer, where the signed-in reader starts
 * with 600 credits. The test subscribes to type-4 BusEvents on EventsBus before it shows
 * CreditExchangeDialog for 500 credits and clicks ok. That event, carrying the amount spent, marks
 * the exchange as done. balance() reads the server through MineNetWorker before and after the
 * exchange: 600 − 500 = 100.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.entities.CreditsInfo
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Confirming the exchange of the 500-credit coupon takes 500 of the reader's credits on the server. */
@RunWith(RobolectricTestRunner::class)
class CreditExchangeDialogTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
    }

    @After
    fun stop() {
        // The session is cleared so later tests do not inherit this reader.
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    /**
     * Blocks on the suspend call. The cast assumes success, so a failed fetch throws here.
     */
    private fun balance() = (runBlocking { MineNetWorker().fetchCreditsInfo() } as ResultSuccess<CreditsInfo>).data.credits

    @Test
    fun confirmingLowersTheBalance() {
        assertEquals(600, balance())
        val consumed = mutableListOf<Any>()
        // Subscribes before the click so the event cannot be missed. Only type 4 is kept, and only
        // its payload is recorded.
        val subscription = EventsBus.listen(BusEvent::class.java).filter { it.type == 4 }.subscribe { consumed.add(it.payload) }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // The first argument is the 500 credits that the payload and balance are checked against.
        val dialog = CreditExchangeDialog.newInstance(500, 5)
        dialog.show(activity.supportFragmentManager, "exchange")
        // Runs the pending show, so the dialog's ok button exists.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireDialog().findViewById<Button>(R.id.ok).performClick()
        waitFor { consumed.isNotEmpty() }
        // Stops listening so the subscription does not outlive the test.
        subscription.unsubscribe()

        assertEquals(listOf<Any>(500), consumed)
        assertEquals(100, balance())
    }
}
