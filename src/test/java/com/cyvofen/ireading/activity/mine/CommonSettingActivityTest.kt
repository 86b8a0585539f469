/*
 * Calls CommonSettingActivity.start from a plain FragmentActivity, then builds the settings
 * activity from the intent that start produced. It checks that the title text appears and that
 * AccountManagementFragment is the activity's only fragment. That fragment must hold exactly one
 * PreferenceFragmentCompat child, whose list view exists and is visible.
 */
package com.cyvofen.ireading.activity.mine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import com.cyvofen.ireading.fragment.mine.AccountManagementFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings host opens the page named in its extras under the title given. */
@RunWith(RobolectricTestRunner::class)
class CommonSettingActivityTest {

    /**
     * Collects the text of every TextView in the tree, empty and hidden ones included, since the
     * title only needs to be present.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheAccountPageUnderItsTitle() {
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // start receives the fragment's class name and the title. The intent it starts is read
        // back from the caller's shadow.
        CommonSettingActivity.start(caller, AccountManagementFragment::class.java.name, "Account")
        val activity = Robolectric.buildActivity(CommonSettingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Idling runs the pending fragment transactions, so the page and its preferences are
        // attached before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue("Account" in texts(activity.window.decorView))
        val page = activity.supportFragmentManager.fragments.single() as AccountManagementFragment
        val preferences = page.childFragmentManager.fragments.single() as PreferenceFragmentCompat
        assertNotNull(preferences.listView)
        assertEquals(View.VISIBLE, preferences.requireView().visibility)
    }
}
