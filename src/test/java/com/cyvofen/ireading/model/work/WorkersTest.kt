/*
 * Runs the app's workers through WorkManager under Robolectric against the local server, which is
 * started before each test. run enqueues a one-time request and polls its work info, idling the
 * main looper until the work finishes or 20 seconds pass. The ad test runs StartupAdWorker twice
 * and reads the stored ad and its image back through PreviewAdsCache. The account test runs
 * AccountStatusWorker first with a valid token and then with a replaced one.
 */
package com.cyvofen.ireading.model.work

import android.graphics.BitmapFactory
import android.os.Looper
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.db.PreviewAdsCache
import com.cyvofen.ireading.server.ServerAccounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkersTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        ServerAccounts.startAndPointApp()
    }

    /** Enqueues the request on WorkManager and waits until it has finished. */
    private fun run(request: OneTimeWorkRequest): WorkInfo {
        val manager = WorkManager.getInstance(app)
        manager.enqueue(request)
        // The info is polled rather than observed, and each pass idles the main looper so that
        // work posted there runs.
        val info = manager.getWorkInfoByIdLiveData(request.id)
        val deadline = System.currentTimeMillis() + 20_000
        while (info.value?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Throws if no info arrived before the deadline. An unfinished state is returned as it is
        // and left to the caller's assertions.
        return info.value!!
    }

    @Test
    fun startupAdsAreDownloadedAndStoredOnceEach() {
        // The stored image is expected to decode at exactly this requested size of 36 by 64.
        val size = Data.Builder().putInt("width", 36).putInt("height", 64).build()
        run(OneTimeWorkRequest.Builder(StartupAdWorker::class.java).setInputData(size).build())
        // a second run finds the ad stored and updates it instead of inserting it again
        val second = run(OneTimeWorkRequest.Builder(StartupAdWorker::class.java).setInputData(size).build())
        // Only the second run's state is checked, since that run takes the update path.
        assertEquals(WorkInfo.State.SUCCEEDED, second.state)

        val cache = PreviewAdsCache(app)
        // With the ad stored once, a random pick among active ads must be ad 7.
        val ad = cache.randomActiveAd()!!
        assertEquals(7L, ad.id)
        // The allowed times of 2 and the duration of 3 are kept as separate fields.
        assertEquals(2, ad.times)
        assertEquals(3, ad.duration)
        // decodeFile returns null for a missing or undecodable file, so the width read would then
        // fail.
        val image = BitmapFactory.decodeFile(cache.fileFor(7).absolutePath)
        assertEquals(36, image.width)
        assertEquals(64, image.height)
    }

    @Test
    fun accountStatusGivesMessageOnlyForALostLogin() {
        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        val valid = run(OneTimeWorkRequest.Builder(AccountStatusWorker::class.java).build())
        assertEquals(WorkInfo.State.SUCCEEDED, valid.state)
        // A valid login leaves no message key in the output data.
        assertNull(valid.outputData.getString("message"))

        // A token the server does not know makes the login read as lost, as after a later sign-in
        // elsewhere.
        UserSession.getInstance().setUser(User().apply { token = "replaced-by-a-later-sign-in" })
        val lost = run(OneTimeWorkRequest.Builder(AccountStatusWorker::class.java).build())
        // Only the presence of the message is checked, not its text.
        assertNotNull(lost.outputData.getString("message"))
    }
}
