/*
 * Declares one callback for punch-card requests, carrying an integer type, string data and
 * optional dismiss listener.
 */
package com.cyvofen.ireading.activity.reading

import android.content.DialogInterface

interface OnReadingListener {
    /**
     * The dismiss listener defaults to null, so callers may omit it.
     */
    fun onPunchCardRequest(
        type: Int,
        data: String,
        onDismissListener: DialogInterface.OnDismissListener? = null
    )
}
