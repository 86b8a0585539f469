package com.cyvofen.ireading.extension

import android.view.View

/**
 * Runs [action] on every click of this view (replaces any earlier click listener).
 */
fun View.click(action: (View) -> Unit) {
    setOnClickListener(action)
}
