/*
 * Follows a Weibo share through the app. The share dialog is shown on a bare activity, its Weibo
 * row is tapped, and the intent it starts is replayed to build WBShareActivity. That activity must
 * start the Weibo package for a result, with the title and URL as the text. When RESULT_OK comes
 * back, it must finish and show a toast. No real app is involved: Robolectric records the started
 * intents and feeds the result back.
 */
package com.cyvofen.ireading.control.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.fragment.dialog.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A share to Weibo from the share dialog goes through WBShareActivity, which closes on Weibo's answer. */
@RunWith(RobolectricTestRunner::class)
class WBShareActivityTest {

    @Test
    fun weiboShareIsHostedAndItsAnswerReachesTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        // Registers a package named com.sina.weibo with Robolectric's package manager, so the
        // share flow finds that package installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.sina.weibo" })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val params = ShareParams().apply { title = "Seven albums read"; url = "https://app.example/share/7" }
        ShareDialog.newInstance(params).show(host.supportFragmentManager, "share")
        // Idling runs the show transaction, so the dialog and its channel list exist before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = host.supportFragmentManager.findFragmentByTag("share") as ShareDialog
        val channels = dialog.requireDialog().findViewById<RecyclerView>(R.id.eh)
        // Scans the laid-out rows of the channel list for the one whose label equals R.string.mw.
        // first throws if no row matches, which fails the test.
        val weibo = (0 until channels.childCount).map { channels.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.fh).text == app.getString(R.string.mw) }
        weibo.performClick()

        // The tap must have started WBShareActivity from the host. The intent Robolectric recorded
        // for it is reused to build that activity.
        val hostIntent = shadowOf(host).nextStartedActivity
        assertEquals(WBShareActivity::class.java.name, hostIntent.component!!.className)
        val share = Robolectric.buildActivity(WBShareActivity::class.java, hostIntent).setup().get()
        val sent = shadowOf(share).nextStartedActivityForResult.intent
        assertEquals("com.sina.weibo", sent.`package`)
        // The shared text is the title, a newline, then the URL.
        assertEquals("Seven albums read\nhttps://app.example/share/7", sent.getStringExtra(Intent.EXTRA_TEXT))

        // Replaying RESULT_OK is what makes the activity finish and show the R.string.na toast.
        shadowOf(share).receiveResult(sent, Activity.RESULT_OK, null)
        assertTrue(share.isFinishing)
        assertEquals(app.getString(R.string.na), ShadowToast.getTextOfLatestToast())
    }
}
