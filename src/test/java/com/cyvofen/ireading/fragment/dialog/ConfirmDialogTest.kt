/*
 * Shows ConfirmDialog instances in a bare FragmentActivity and checks their buttons. show applies
 * AppTheme, shows the dialog under the tag "confirm", and idles the main looper, so requireDialog
 * has views to look up. The first test checks that newInstance with a Listener sends ok to the
 * positive callback and removes the fragment afterwards. It then checks that create with
 * setCallbacks and a reversed button order still sends cancel to the negative callback. The second
 * test checks that a forced notice hides cancel_container and cannot be cancelled.
 */
package com.cyvofen.ireading.fragment.dialog

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cyvofen.ireading.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A base dialog's buttons reach the callbacks set on it, and it closes after the click. */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    private fun show(dialog: ConfirmDialog): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before show, because the dialog's views are inflated against it.
        activity.setTheme(R.style.AppTheme)
        dialog.show(activity.supportFragmentManager, "confirm")
        // show commits the fragment asynchronously, and idling runs that commit.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun buttonsReachTheirCallbacks() {
        val clicks = mutableListOf<String>()
        val dialog = ConfirmDialog.newInstance("remove?", negativeText = "keep", positiveText = "remove")
                .setListener(object : DialogCallbacks.Listener() {
                    override fun onDialogPositiveClick(v: View) { clicks.add("positive") }
                    override fun onDialogNegativeClick(v: View) { clicks.add("negative") }
                })
        val activity = show(dialog)
        val ok = dialog.requireDialog().findViewById<Button>(R.id.ok)
        // The ok button carries the positiveText given to newInstance.
        assertEquals("remove", ok.text.toString())
        ok.performClick()
        // Runs the dismissal that the click posted, so the tag lookup sees the removal.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("positive"), clicks)
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirm"))

        val second = ConfirmDialog.create("remove?", positiveText = "remove", isReverseNegativePositionOrder = true)
                .setCallbacks(object : DialogCallbacks.Simple() {
                    override fun onDialogNegativeClick(v: View) { clicks.add("negative") }
                })
        show(second)
        // No idle is needed here because the negative callback runs within the click.
        second.requireDialog().findViewById<Button>(R.id.cancel).performClick()
        // clicks is shared by both dialogs, so the list keeps the first dialog's entry in front.
        assertEquals(listOf("positive", "negative"), clicks)
    }

    @Test
    fun noticeShowsTheConfirmButtonAlone() {
        val notice = ConfirmDialog.newNotice("signed out", confirmText = "OK", forceConfirm = true)
        show(notice)
        assertEquals(View.GONE, notice.requireDialog().findViewById<View>(R.id.cancel_container).visibility)
        // forceConfirm leaves the notice non-cancelable, so it can only be closed with its confirm
        // button.
        assertFalse(notice.isCancelable)
    }
}
