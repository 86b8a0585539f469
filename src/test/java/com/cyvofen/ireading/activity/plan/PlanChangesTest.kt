/*
 * Tests plan changes against the local server for a reader signed in with a fresh token. Before
 * each test, the reader's plan is set to album 1 at two articles a day. Home is opened on its plan
 * tab, and the screens it starts are built from the started intents, with results returned by hand
 * through receiveResult. awaitTrue is the common wait: it advances the looper clock and polls a
 * condition, failing after about 20 seconds. tapDay computes a day's cell on the calendar from the
 * month's layout and sends a touch there. currentPlan reads the plan back from the server.
 */
package com.cyvofen.ireading.activity.plan

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.activity.HomeActivity
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarView
import com.cyvofen.ireading.fragment.plan.ReadingCalendarFragment
import com.cyvofen.ireading.model.User
import com.cyvofen.ireading.model.network.HomeNetWorker
import com.cyvofen.ireading.model.network.OldNetWorker
import com.cyvofen.ireading.model.network.PlanAdjustNetWorker
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.server.ServerAccounts
import com.cyvofen.ireading.server.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

/** Plan changes from Home's plan tab and the reading calendar, for a reader whose plan is album 1 at two a day. */
@RunWith(RobolectricTestRunner::class)
class PlanChangesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var token: String

    @Before
    fun readerWithPlan() {
        ServerAccounts.startAndPointApp()
        token = ServerAccounts.newSignedInToken()
        UserSession.getInstance().setUser(User().apply { token = this@PlanChangesTest.token })
        UserSession.getInstance().setReady(true)
        // Saved once the session has its user and is marked ready.
        runBlocking { PlanAdjustNetWorker().savePlan(1, 2) }
    }

    @After
    fun stopServer() {
        UserSession.getInstance().setReady(false)
        UserSession.getInstance().clear()
        ServerAccounts.stopAndUnpointApp()
    }

    @Test
    fun articlesADayChangeThenThePlanIsRemovedThenAnAlbumOfTheLevelIsChosen() {
        // Level 2 is what makes customizing offer a single album below.
        runBlocking { OldNetWorker().updateUserConfig("read_level", "2") }
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_PLAN)).setup().get()
        val count = home.findViewById<TextView>(R.id.tv_plan_daily_article_count)
        // Waits for the tab to show the saved plan's 2 before adjusting.
        awaitTrue { count.text.toString() == "2" }

        adjust(home) {
            // Picks 3 a day and confirms; both the tab and the server are then checked for 3.
            it.findViewById<NumberPicker>(R.id.plan_adjust_picker).value = 3
            it.findViewById<View>(R.id.plan_adjust_ok).performClick()
        }
        awaitTrue { count.text.toString() == "3" }
        assertEquals(3, currentPlan().articlePerDay)

        adjust(home) {
            (it.findViewById<View>(R.id.Yj).parent as View).performClick()
            // The click on Yj's parent raises the remove dialog, and idling lets it show before
            // its ok is clicked.
            idle()
            (it.supportFragmentManager.findFragmentByTag("remove") as DialogFragment).requireView()
                    .findViewById<View>(ResourceIds.Id.ok).performClick()
        }
        awaitTrue { home.findViewById<View>(R.id.empty_action)?.isShown == true }
        // With the plan removed, the server reports package 0 and the tab shows empty_action.
        assertEquals(0, currentPlan().packageId)

        // The empty tab customizes a plan for the reader's level: level 2 offers album 2 alone.
        home.findViewById<View>(R.id.empty_action).performClick()
        val customize = Robolectric.buildActivity(CustomizeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val albums = customize.findViewById<RecyclerView>(R.id.rv_content)
        awaitTrue { albums.childCount == 1 }
        albums.getChildAt(0).performClick()
        // Q2 raises the dialog tagged plan. After idling it can be found, and its picker is set to
        // 2.
        customize.findViewById<View>(R.id.Q2).performClick()
        idle()
        val dialog = customize.supportFragmentManager.findFragmentByTag("plan") as DialogFragment
        dialog.requireView().findViewById<NumberPicker>(R.id.plan_picker).value = 2
        dialog.requireView().findViewById<View>(ResourceIds.Id.ok).performClick()
        awaitTrue { customize.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(customize).nextStartedActivity.component!!.className)
        // The plan is now album 2 at 2 a day.
        assertEquals(2 to 2, currentPlan().let { it.packageId to it.articlePerDay })
    }

    @Test
    fun theCalendarShowsTheFinishedArticlesByPeriodAndByDay() {
        // Finishes article 101 on the server before Home loads, so the calendar list starts with
        // one article.
        read(101)
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(app, HomeActivity::class.java).putExtra("arg_tab", HomeActivity.TAB_PLAN)).setup().get()
        home.findViewById<View>(R.id.open_calendar).performClick()
        val calendar = Robolectric.buildActivity(ReadingCalendarActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = calendar.findViewById<RecyclerView>(R.id.article_list)
        awaitTrue { list.adapter?.itemCount == 1 }

        // Finished more than three months ago: nothing yet; within the last month: the article again.
        val periods = calendar.findViewById<LinearLayout>(R.id.Rb)
        // After V7 is clicked, the children of Rb are tapped: child 2 empties the list and child 0
        // brings the article back.
        calendar.findViewById<View>(R.id.V7).performClick()
        periods.getChildAt(2).performClick()
        awaitTrue { list.adapter?.itemCount == 0 }
        periods.getChildAt(0).performClick()
        awaitTrue { list.adapter?.itemCount == 1 }

        tapDay(calendar, LocalDate.now())
        val day = shadowOf(calendar).nextStartedActivity
        // The day's intent carries its date as ISO text, the form LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), day.getStringExtra("arg_date"))
        val finished = Robolectric.buildActivity(FinishedArticlesActivity::class.java, day).setup().get()
        val articles = finished.findViewById<RecyclerView>(R.id.article_list)
        awaitTrue { articles.childCount == 1 }
        assertEquals("The Red Kite", articles.getChildAt(0).findViewById<TextView>(R.id.article_title_en).text.toString())
    }

    @Test
    fun aMissedDayIsCheckedInAfterwards() {
        // Opens the calendar directly, without going through Home.
        val calendar = Robolectric.buildActivity(ReadingCalendarActivity::class.java).setup().get()
        val yesterday = LocalDate.now().minusDays(1)
        tapDay(calendar, yesterday)
        val missed = shadowOf(calendar).nextStartedActivity
        // The default passed is true, so reading false shows that arg_done was set to false.
        assertEquals(false, missed.getBooleanExtra("arg_done", true))
        val finished = Robolectric.buildActivity(FinishedArticlesActivity::class.java, missed).setup().get()
        // P7 is shown for a day that was not done.
        awaitTrue { finished.findViewById<View>(R.id.P7).isShown }

        finished.findViewById<View>(R.id.Q2).performClick()
        idle()
        (finished.supportFragmentManager.findFragmentByTag("MendDakaDialogFragment") as DialogFragment).requireView()
                .findViewById<View>(ResourceIds.Id.ok).performClick()
        // The calendar, told by the check-in, shows the day done: a tap on it now opens it as done.
        awaitTrue {
            // Each poll taps again and reads the newest started intent, until one opens the day as
            // done.
            tapDay(calendar, yesterday)
            shadowOf(calendar).nextStartedActivity.getBooleanExtra("arg_done", false)
        }
    }

    /** Opens the plan's adjust screen from the tab, lets change act on it and hands its result back to Home. */
    private fun adjust(home: HomeActivity, change: (AdjustActivity) -> Unit) {
        home.findViewById<View>(R.id.btn_adjust).performClick()
        // Read as a for-result request, so its intent can be used to return the result.
        val request = shadowOf(home).nextStartedActivityForResult
        val adjust = Robolectric.buildActivity(AdjustActivity::class.java, request.intent).setup().get()
        change(adjust)
        awaitTrue { adjust.isFinishing }
        // Hands the adjust screen's result back to Home, as the framework would on return.
        shadowOf(home).receiveResult(request.intent, shadowOf(adjust).resultCode, shadowOf(adjust).resultIntent)
    }

    /**
     * Casts to ResultSuccess, which throws on any other result, and takes the plan from the first
     * item of its data pair.
     */
    private fun currentPlan() = runBlocking { (HomeNetWorker().requestPlan(1, 1) as ResultSuccess).data.first }

    /** Reads an article as its page does: the stand-in marks it finished. */
    private fun read(id: Int) {
        // Opening the page with the token cookie is enough to mark the article finished. Only the
        // 200 status is checked, and the stream is then closed.
        val page = URL("${StandInServer.baseUrl()}/react_reading/reading/article/$id").openConnection() as HttpURLConnection
        page.setRequestProperty("Cookie", "access_token=$token")
        assertEquals(200, page.responseCode)
        page.inputStream.close()
    }

    /** Taps the day's cell on its month page of the calendar (the previous month lies one arrow back). */
    private fun tapDay(calendar: ReadingCalendarActivity, day: LocalDate) {
        val months = calendar.supportFragmentManager.fragments.filterIsInstance<ReadingCalendarFragment>().single()
        // The pager is expected to keep the current month at index 12: this month gives page 12
        // and the previous month 11. The helper clicks back at most once, so it handles this month
        // and the one before.
        val page = 12 - ChronoUnit.MONTHS.between(YearMonth.from(day), YearMonth.now()).toInt()
        if (page != months.getCurrentIndex()) {
            calendar.findViewById<View>(R.id.me).performClick()
        }
        // The tag follows FragmentPagerAdapter's android:switcher:<view id>:<position> form, here
        // with d3 and page.
        val view = months.childFragmentManager.findFragmentByTag("android:switcher:${R.id.d3}:$page")!!
                .requireView().findViewById<CalendarView>(R.id.coreCalendar)
        awaitTrue { view.visibility == View.VISIBLE }
        // dayOfWeek.value runs from Monday 1 to Sunday 7, so % 7 puts Sunday at 0 and counts the
        // blank cells before day 1 in a Sunday-first week. A month starting on a Wednesday has
        // lead 3, and its 10th day is cell 12.
        val lead = day.withDayOfMonth(1).dayOfWeek.value % 7
        val cell = lead + day.dayOfMonth - 1
        // Targets the middle of column cell % 7: cell 12 gives column 5, at 5.5 sevenths of the
        // width.
        val x = view.width / 7f * (cell % 7 + 0.5f)
        // The height is split into the month's week rows plus one more, and the tap lands in the
        // middle of week row cell / 7 below that extra first row. With lead 3 and 30 days, (3 + 30
        // + 6) / 7 is 5 weeks, so 6 rows, and cell 12 lands at 2.5 of them.
        val y = view.height / ((lead + day.lengthOfMonth() + 6) / 7 + 1f) * (cell / 7 + 1.5f)
        // A down event and then an up event at the same point, both with zero times, make the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Runs the main looper with its clock, so layout passes happen too. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Runs up to 400 rounds of idling and a 50 ms sleep, about 20 seconds. It throws when the
     * condition never holds, so a test stops here rather than at a later assertion.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        for (i in 0 until 400) {
            idle()
            if (condition()) {
                return
            }
            Thread.sleep(50)
        }
        throw AssertionError("the screen did not get there")
    }
}
