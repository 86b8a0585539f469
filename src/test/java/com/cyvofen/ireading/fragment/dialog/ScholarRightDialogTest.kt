/*
 * Shows the scholar offer dialog on a bare FragmentActivity under Robolectric and clicks its pay
 * button. It then checks three effects: a BczWebActivity started with a membership URL, exactly
 * one call to the listener, and the dialog gone from the fragment manager.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.webview.ui.BczWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Paying from the scholar offer opens the membership page, tells the listener and closes. */
@RunWith(RobolectricTestRunner::class)
class ScholarRightDialogTest {

    @Test
    fun payOpensTheMembershipPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set before the dialog is shown so that its views are inflated with the app theme.
        activity.setTheme(R.style.AppTheme)
        var pending = 0
        val dialog = ScholarRightDialog().setOnScholarRightInteraction(object : ScholarRightDialog.OnScholarRightInteraction {
            override fun onScholarPendingPay() { pending++ }
        })
        dialog.show(activity.supportFragmentManager, "scholar_right")
        // Idling the main looper runs the pending show transaction, so requireDialog has a dialog
        // whose views can be searched.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireDialog().findViewById<View>(R.id.pay_member).performClick()
        // A second idle lets anything the click posted to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(BczWebActivity::class.java.name, page.component!!.className)
        // Only the path and the start of the query are matched, and the value after ts= is not
        // pinned.
        assertTrue(page.getStringExtra("default_url")!!.contains("/react_reading/mine/scholar_member?ts="))
        assertEquals(1, pending)
        assertNull(activity.supportFragmentManager.findFragmentByTag("scholar_right"))
    }
}
