/*
 * Colors a character range red in the held SpannableString whenever invoked.
 */
package com.cyvofen.ireading.model.view

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

internal class ForegroundSpanDrawer(private val res: SpannableString) : (Int, Int) -> Unit {
    override fun invoke(start: Int, end: Int) {
        // The exclusive flag keeps text inserted at either edge of the range from turning red.
        res.setSpan(ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
