/*
 * Installs a package named com.jiongji.andriod.card into Robolectric's package manager, then
 * starts WordSearchLauncher. It checks that the launcher finishes at once after starting a VIEW
 * intent on that app's wordsearch URI. The install has to come before setup(), because the
 * launcher has already finished by the time setup() returns.
 */
package com.cyvofen.ireading

import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** With the card app installed, the launcher opens its word search and closes. */
@RunWith(RobolectricTestRunner::class)
class WordSearchLauncherTest {

    @Test
    fun opensTheCardAppsWordSearch() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.jiongji.andriod.card" })
        val launcher = Robolectric.buildActivity(WordSearchLauncher::class.java).setup().get()
        assertTrue(launcher.isFinishing)
        // nextStartedActivity takes the first intent the launcher started. Its action and data
        // string identify the word-search link.
        val search = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        assertEquals("cyvofen://com.jiongji.andriod.card/wordsearch", search.dataString)
    }
}
