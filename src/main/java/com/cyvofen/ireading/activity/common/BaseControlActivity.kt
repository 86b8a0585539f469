/*
 * Sends the user to LaunchActivity and finishes this activity whenever the user session is not
 * ready.
 */
package com.cyvofen.ireading.activity.common

import android.os.Bundle
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.control.activity.LaunchActivity

abstract class BaseControlActivity : BaseCustomTopBarActivity() {

    private fun checkAliveState() {
        if (!UserSession.getInstance().isReady) {
            LaunchActivity.start(this)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAliveState()
    }

    /**
     * The check runs on every start, not only at creation, so returning to the activity re-checks
     * the session.
     */
    override fun onStart() {
        super.onStart()
        checkAliveState()
    }
}
