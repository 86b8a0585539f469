/*
 * Calls two HttpHelper endpoints against the server and waits on the main looper for their first
 * result. With no user signed in, the plan request must fail with HTTP 401. With a freshly
 * signed-in user, it must return a plan with packageId 0, and the day's article list must be
 * empty.
 */
package com.cyvofen.ireading.data

import android.os.Looper
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.server.ServerAccounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {

    @Before
    fun startServer() {
        ServerAccounts.startAndPointApp()
    }

    /** Waits on the main looper, where HttpHelper delivers, for the first value or error. */
    private fun <T> firstOf(observable: Observable<T>): Any? {
        var outcome: Any? = null
        observable.subscribe({ outcome = it }, { outcome = it })
        val deadline = System.currentTimeMillis() + 20_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            // Idling runs the main-thread deliveries. Without it, outcome would stay null until
            // the deadline.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcome
    }

    @Test
    fun todaysPlanForTheSignedInUserAndRefusalWhenSignedOut() {
        // Clearing the session leaves no token to send, which is why the server answers 401.
        UserSession.getInstance().clear()
        val refused = firstOf(HttpHelper.readingApiCurrentPlan())
        assertTrue(refused is HttpException && refused.code() == 401)

        UserSession.getInstance().setUser(User().apply { token = ServerAccounts.newSignedInToken() })
        val plan = firstOf(HttpHelper.readingApiCurrentPlan()) as com.cyvofen.ireading.data.entities.CurrentPlan
        // A freshly created user has no plan yet, shown by packageId 0, and no articles for today.
        assertEquals(0, plan.packageId)
        val today = firstOf(HttpHelper.readingApiArticlesToday()) as com.cyvofen.ireading.data.entities.ArticleToday
        assertEquals(0, today.articles!!.size)
    }
}
