/*
 * Tests the credit screens against StandInServer. It covers the balance shown by CreditActivity,
 * an exchange within the balance and one above it, and top-ups through CreditTopUpActivity with
 * PayTask answering paid or unpaid. The signed-in account is expected to hold 600 credits.
 * Teardown resets PayTask to unpaid, clears the session and stops the server, so every test starts
 * unpaid and signed out.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.entities.CreditsInfo
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreditActivityTest {

    @Before
    fun signIn() {
        ServerAccounts.startAndPointApp()
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        // As after the start-up: screens of the session send a reader whose session is not ready back to it.
        UserSession.getInstance().setReady(true)
    }

    @After
    fun unpaid() {
        // setAnswerPaid is static state that outlives a test; resetting it keeps one test's paid
        // answer out of the next.
        PayTask.setAnswerPaid(false)
        UserSession.getInstance().setReady(false)
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun creditScreenShowsTheReadersBalance() {
        val activity = Robolectric.buildActivity(CreditActivity::class.java).setup().get()
        val total = activity.findViewById<TextView>(R.id.K4)
        // The total shows "0" until the balance arrives, so the wait ends as soon as any other
        // value appears.
        waitFor { total.text != "0" }
        assertEquals("600", total.text.toString())
    }

    @Test
    fun anExchangeWithinTheBalanceLowersItAndOneAboveIsRefused() {
        val activity = Robolectric.buildActivity(CreditActivity::class.java).setup().get()
        val total = activity.findViewById<TextView>(R.id.K4)
        waitFor { total.text != "0" }
        // The 5-yuan coupon costs 500 of the 600 credits.
        activity.findViewById<android.view.View>(R.id.C4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // coupon_1 is the confirm dialog for the first coupon; pressing its ok sends the exchange.
        val confirm = activity.supportFragmentManager.findFragmentByTag("coupon_1") as ConfirmDialog
        confirm.requireDialog().findViewById<TextView>(R.id.ok).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("credit_ex_success") != null }
        // 600 − 500 = 100: the total already shows the new balance once credit_ex_success is
        // shown.
        assertEquals("100", total.text.toString())

        // The 10-yuan coupon costs 1000: refused before anything is sent.
        activity.findViewById<android.view.View>(R.id.D4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal is a toast with string cz. No coupon_2 dialog is added, and the total stays
        // at 100.
        assertEquals(activity.getString(R.string.cz), ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("coupon_2"))
        assertEquals("100", total.text.toString())
    }

    /**
     * Builds the top-up screen with a CreditsInfo holding 600 credits and the options 1000 and
     * 3000, then taps the provider. The tests rely on that tap to start the payment.
     */
    private fun topUp(): CreditTopUpActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreditTopUpActivity::class.java)
                .putExtra("arg_credit_info", CreditsInfo(600, listOf(1000, 3000), listOf(0, 5)))
        val activity = Robolectric.buildActivity(CreditTopUpActivity::class.java, intent).setup().get()
        // No WeChat on the test device: Alipay is the provider.
        activity.findViewById<TextView>(R.id.td).performClick()
        return activity
    }

    @Test
    fun anUnpaidOrderKeepsTheScreenAndSaysSo() {
        val activity = topUp()
        // With PayTask answering unpaid, the screen shows string cp as a toast and stays open.
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.cp), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPaidOrderReturnsTheCreditsGained() {
        PayTask.setAnswerPaid(true)
        val activity = topUp()
        // A paid answer finishes the screen with RESULT_FIRST_USER and a credit_change of 1000,
        // the first option, and starts PaymentSuccessActivity.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        assertEquals(1000, shadowOf(activity).resultIntent.getIntExtra("credit_change", 0))
        // The success screen is built from the intent that the top-up started. Its J4 text is
        // string cw formatted with 1000.
        val success = Robolectric.buildActivity(PaymentSuccessActivity::class.java,
                shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(success.getString(R.string.cw, 1000), success.findViewById<TextView>(ResourceIds.Id.J4).text.toString())
    }
}
