/*
 * RxJava Action1 that writes each Throwable's toString to the Android error log under HomeModel's
 * tag.
 */
package com.cyvofen.ireading.model.view

import android.util.Log
import rx.functions.Action1

internal object ErrorLogger : Action1<Throwable> {

    override fun call(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        Log.e(HomeModel.TAG, e.toString())
    }

}
