/*
 * Checks the check-in poster share on the plan tab for a reader on StandInServer who saved a plan
 * and fetched two article pages with their cookie. Setup installs only the QQ package. The test
 * runs LoginFinService until it stops itself, then opens HomeActivity on the plan tab and clicks
 * the check-in view until a DailyPunchPosterDialog shows. It checks the day count, decodes the QR
 * code against the share link, waits for the saved poster file, and clicks qq. It finds the share
 * intent, answers it with RESULT_OK, then opens the RedPocketDialog and checks 20 credits both on
 * screen and on the server. awaitTrue drives every wait.
 */
package com.cyvofen.ireading.fragment.dialog

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.util.PathUtil
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.PlanAdjustNetWorker
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import com.cyvofen.ireading.service.LoginFinService
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The plan tab's check-in poster for a reader who read the day's two articles, with only QQ installed. */
@RunWith(RobolectricTestRunner::class)
class PunchPosterShareTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun readerWhoReadTheDay() {
        ServerAccounts.startAndPointApp()
        val token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { this.token = token })
        // Marks the session ready. @After sets this back to false.
        UserSession.getInstance().setReady(true)
        // The plan is saved through the app's own networker with the session token already set.
        // Its arguments are passed as they stand.
        runBlocking { PlanAdjustNetWorker().savePlan(1, 2) }
        for (id in intArrayOf(101, 102)) {
            val page = URL("${StandInServer.baseUrl()}/react_reading/reading/article/$id").openConnection() as HttpURLConnection
            page.setRequestProperty("Cookie", "access_token=$token")
            // Fetching each article page with the reader's access_token cookie must return 200,
            // which counts it as read for the day.
            assertEquals(200, page.responseCode)
            page.inputStream.close()
        }
        // With only this package installed, the poster offers only the QQ share, and its other
        // share buttons are hidden.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
    }

    @After
    fun stopServer() {
        // Undoes the ready flag and the session, so later tests start signed out.
        UserSession.getInstance().setReady(false)
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun posterSharedToQqEarnsARedPocketThatAddsCredits() {
        // After the sign-in the app reports the login from this device (LoginActivity starts this service).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5d1c0a2b9e3f4c71")
        // ANDROID_ID is set first, so the service has a device id to report. create() runs its
        // work, and the test waits until the service stops itself.
        val login = Robolectric.buildService(LoginFinService::class.java).create().get()
        awaitTrue { shadowOf(login).isStoppedBySelf }

        // The arg_tab extra opens the plan tab. The controller is kept, not just the activity, for
        // the home.get() calls below.
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_PLAN)).setup()
        val punch = home.get().findViewById<View>(R.id.today_done_open_album_wp)
        var poster: DailyPunchPosterDialog? = null
        // The click is repeated while the view is visible because it may appear only after the
        // plan loads. The poster is searched among each top fragment's child fragments.
        awaitTrue {
            if (punch.visibility == View.VISIBLE) punch.performClick()
            poster = home.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<DailyPunchPosterDialog>().firstOrNull()
            poster?.view != null
        }
        val dialog = poster!!.requireView()
        // One day of check-ins for a reader who read the day's articles once.
        assertEquals("1", dialog.findViewById<TextView>(R.id.days).text.toString())
        // The cast assumes the QR image was set as a BitmapDrawable.
        val qr = (dialog.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap
        val link = poster!!.onCreateShareParams()!!.url
        assertTrue(link, link.startsWith("${StandInServer.baseUrl()}/react_reading/reading/article/"))
        // The QR code has to encode exactly the share link.
        assertEquals(link, decode(qr))
        for (id in intArrayOf(R.id.we_chat, R.id.we_chat_blog, R.id.weibo)) {
            assertEquals(View.GONE, dialog.findViewById<View>(id).visibility)
        }

        // The poster is drawn from the loaded thumbnail and saved for the share.
        val root = File(PathUtil.getCyvofenAppRoot())
        // Waits for a poster file whose name has the punch_share_poster_ prefix but is not the tmp
        // file, so the saved image exists before sharing.
        awaitTrue { root.list()!!.any { it.startsWith("punch_share_poster_") && it != "punch_share_poster_tmp.jpg" } }
        dialog.findViewById<View>(R.id.qq).performClick()
        var sent: Intent? = null
        awaitTrue {
            // Home's own permission request is started for a result too: the share is the one to QQ.
            sent = sent ?: generateSequence { shadowOf(home.get()).nextStartedActivityForResult?.intent }
                    .firstOrNull { it.`package` == "com.tencent.mobileqq" }
            sent != null
        }
        assertEquals("image/*", sent!!.type)
        // The stream Uri's path must point to a file that decodes as an image.
        val image = BitmapFactory.decodeFile((sent!!.extras!!.get(Intent.EXTRA_STREAM) as Uri).path)
        assertNotNull(image)

        // QQ answers that the share went out: the reward call earns a red pocket, opened it adds its credits.
        shadowOf(home.get()).receiveResult(sent, Activity.RESULT_OK, null)
        var pocket: RedPocketDialog? = null
        awaitTrue {
            // The pocket is shown in the poster's child manager under the tag red_pocket.
            pocket = poster!!.childFragmentManager.findFragmentByTag("red_pocket") as RedPocketDialog?
            pocket?.view != null
        }
        pocket!!.requireView().findViewById<View>(R.id.iv_portrait).performClick()
        val credits = pocket!!.requireView().findViewById<TextView>(R.id.tv_jinbi)
        // The credit text shows only once opening the pocket has been answered.
        awaitTrue { credits.visibility == View.VISIBLE }
        assertEquals("20", credits.text.toString())
        // 620 is 20 above the 600 a new signed-in account holds in CreditExchangeDialogTest.
        assertEquals(620, runBlocking { (MineNetWorker().fetchCreditsInfo() as ResultSuccess).data.credits })
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it, and decodes the QR
     * code. A bitmap with no readable code throws.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /**
     * Up to 400 rounds. Each round advances the looper clock 50 ms, checks the condition, then
     * sleeps 50 ms so background work can move on, which gives about 20 s of looper time. Unlike
     * idleUntil in BaseFragmentTest, a timeout here throws an AssertionError.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) {
                return
            }
            Thread.sleep(50)
        }
        throw AssertionError("the screen did not get there")
    }
}
