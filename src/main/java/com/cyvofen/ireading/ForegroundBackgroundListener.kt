/*
 * Forwards the observed owner's start and stop lifecycle events to one optional callback, mapping
 * each to a Life value.
 */
package com.cyvofen.ireading

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ForegroundBackgroundListener(private var callback: LifecycleCallback?): LifecycleObserver {
    enum class Life {
        ON_START, ON_STOP
    }

    fun interface LifecycleCallback {
        fun onChange(state: Life)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startSomething() {
        // The safe call skips notification entirely when no callback was supplied.
        callback?.onChange(Life.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopSomething() {
        callback?.onChange(Life.ON_STOP)
    }
}
