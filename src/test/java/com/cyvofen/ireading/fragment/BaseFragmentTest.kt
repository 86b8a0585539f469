/*
 * Checks how a BaseFragment subclass moves through its loading states, using Robolectric.
 * OneScreen's deferred request fails on its first call and succeeds on every later call, and it
 * records each state and any data the base passes back. The first test pumps the main looper until
 * LOADING and ERROR arrive, checks which views show, clicks nf, and expects LOADING and DONE with
 * "content". The second test detaches the fragment before the main looper runs, so the result
 * comes back with no view. It then checks that nothing throws and that no further state reaches
 * the screen. idleUntil is the shared wait used by both tests.
 */
package com.cyvofen.ireading.fragment

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.LoadingState
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.model.view.DefaultViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** A screen on the base loads, shows the error state, and its retry requests again into the content. */
@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    /** Fails its first request, then answers. */
    class OneScreen : BaseFragment<String>() {
        /**
         * Counted before the check in the block, so call 1 gets the ResultError and calls 2, 3 and
         * on get ResultSuccess("content").
         */
        var requests = 0
        /**
         * Kept in arrival order and compared whole against the expected lists, so an extra or
         * repeated state fails the test.
         */
        val states = mutableListOf<LoadingState>()
        /**
         * Holds the last non-null data only, so it stays null while just LOADING and ERROR have
         * been reported.
         */
        var shown: String? = null

        override fun onLayoutId() = R.layout.ui_base_top_title

        /**
         * The base calls this block once on load and again on retry, which is why requests reaches
         * 2 in the retry test.
         */
        override fun onCreateDeferred(): (suspend () -> Result<String>)? = {
            requests++
            if (requests == 1) ResultError(IOException("down")) else ResultSuccess("content")
        }

        // the state icons are GIFs, whose native decoder the test JVM can't load
        override fun onTypeDrawableIgnored() = true

        /**
         * LOADING and ERROR come with null data here, and the guard keeps any value shown earlier.
         */
        override fun onLoadingStateChange(state: LoadingState, data: String?) {
            states.add(state)
            if (data != null) shown = data
        }
    }

    /**
     * Polls rather than idling once because the request finishes off the main thread. Each pass
     * runs the posted main-looper work, then sleeps 10 ms so the background side can advance. On
     * timeout it returns without failing, so a stuck flow shows up only in the assertions that
     * follow, after up to 20 s.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun errorStateRetriesIntoContent() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = OneScreen()
        // commitNow attaches the fragment synchronously, so its request has started before the
        // first idle.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        idleUntil { screen.states.size >= 2 }
        assertEquals(listOf(LoadingState.LOADING, LoadingState.ERROR), screen.states)
        assertEquals(View.VISIBLE, screen.findView(R.id.vj)!!.visibility)
        assertEquals(View.GONE, screen.findView(R.id.d4)!!.visibility)
        // nf must be visible in the error state because the retry step clicks it.
        val retry = screen.findView(R.id.nf)!!
        assertEquals(View.VISIBLE, retry.visibility)

        // The click makes the base call the deferred block a second time, and that call succeeds.
        retry.performClick()
        idleUntil { screen.states.size >= 4 }
        assertEquals(2, screen.requests)
        assertEquals(listOf(LoadingState.LOADING, LoadingState.ERROR, LoadingState.LOADING, LoadingState.DONE), screen.states)
        assertEquals("content", screen.shown)
        // After DONE the views swap compared with the error state: d4 is shown, while vj and nf
        // are hidden.
        assertEquals(View.VISIBLE, screen.findView(R.id.d4)!!.visibility)
        assertEquals(View.GONE, screen.findView(R.id.vj)!!.visibility)
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun resultAfterDetachIsDropped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = OneScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // the result comes back on the main looper, which runs only when idled: after the detach
        activity.supportFragmentManager.beginTransaction().detach(screen).commitNow()
        // A null view proves the detach destroyed it before the pending result could reach the
        // main looper.
        assertNull(screen.view)

        // a throw in the callback ends in the thread's handler, which on a device closes the app
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Swapped only for the wait, so any throw from a callback run while idling is collected in
        // crashes instead of going to the normal handler.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val seen = mutableListOf<LoadingState>()
            // The fragment's DefaultViewModel outlives the detach. Observing it with the
            // still-resumed activity as owner tells the test when the request has settled, even
            // though the screen has no view.
            ViewModelProviders.of(screen).get(DefaultViewModel::class.java).setStateObserver(activity) { seen.add(it) }
            idleUntil { LoadingState.DONE in seen }
        } finally {
            // Restored in finally so later tests run with the normal handler even if the wait
            // throws.
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Only the first LOADING, sent before the detach, reached the screen, so nothing delivered
        // afterwards touched it.
        assertEquals(listOf(LoadingState.LOADING), screen.states)
    }
}
