/*
 * Checks a first login by SMS code for a phone StandInServer has not seen. The fragment asks for
 * the code with its CountDownButton, the test reads that code back from the server's state and
 * types it in, then logs in. The result comes back through the activity-scoped
 * AuthenticationModel's loginResult. The test checks that the result's token maps to an account
 * with that phone, that the new-user flag is 1, and that the code has been used up. The server is
 * started inside the test and stopped in @After.
 */
package com.cyvofen.ireading.fragment.auth

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.view.AuthenticationModel
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.view.CountDownButton
import com.cyvofen.ireading.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A new phone asks for the SMS code, logs in with it and gets its account on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PhoneCaptchaLoginFragmentTest {

    @After
    fun stopServer() {
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun aNewPhoneSignsInWithTheSmsCode() {
        // Started before the fragment is added, so its requests reach this server.
        ServerAccounts.startAndPointApp()
        val phone = "13700137000"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = PhoneCaptchaLoginFragment.newInstance(phone)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val view = screen.requireView()
        val login = view.findViewById<TextView>(R.id.login)
        val captcha = view.findViewById<CountDownButton>(R.id.captcha)
        // Login stays disabled while no code has been entered.
        assertFalse(login.isEnabled)

        captcha.performClick()
        // The button starts counting only after the send request has been handled.
        waitFor { captcha.isCounting }
        assertEquals("ez", ShadowToast.getTextOfLatestToast())
        // smsCode returns the code the server stored for this phone when the request arrived.
        val code = StandInServer.state().smsCode(phone)
        view.findViewById<TextView>(R.id.captcha_code).text = code
        // Typing the code enables login at once, with no wait.
        assertTrue(login.isEnabled)
        login.performClick()

        // The model is scoped to the activity, so it is the same instance the fragment posts its
        // login result to.
        val model = ViewModelProviders.of(activity).get(AuthenticationModel::class.java)
        waitFor { model.loginResult.value != null }
        val result = model.loginResult.value!!
        assertEquals(phone, StandInServer.state().accountByToken(result.token).phone)
        // A flag of 1 marks an account the server created for this login.
        assertEquals(1, result.newUserFlag)
        // the code is spent
        assertNull(StandInServer.state().smsCode(phone))
    }
}
