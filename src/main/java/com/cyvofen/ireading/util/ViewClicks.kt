package com.cyvofen.ireading.util

import android.os.SystemClock
import android.view.View

/**
 * Runs [action] for a click only when the last accepted click is at least [windowMillis] ago.
 */
fun View.throttleFirstClick(windowMillis: Long, action: (View) -> Unit) {
    var lastAccepted = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (lastAccepted == 0L || now - lastAccepted >= windowMillis) {
            lastAccepted = now
            action(v)
        }
    }
}
