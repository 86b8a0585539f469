/*
 * Wraps one recording's info in an immutable holder.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.control.activity.byweb.RecordingInfo

class RecordData(
        val recordInfo: RecordingInfo
)
