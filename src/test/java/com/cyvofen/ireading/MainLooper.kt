package com.cyvofen.ireading

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Test support: runs the main looper, where the results of requests made on other threads arrive,
 * until done holds or 20 s have passed.
 */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < deadline)
}
