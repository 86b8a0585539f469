/*
 * RxJava Action1 that takes a Throwable and discards it without logging or rethrowing.
 */
package com.cyvofen.ireading.model.view

import rx.functions.Action1

internal object IgnoreErrorAction : Action1<Throwable> {

    override fun call(e: Throwable) {
        ignoreError(e)
    }

    private fun ignoreError(e: Throwable) { }

}
