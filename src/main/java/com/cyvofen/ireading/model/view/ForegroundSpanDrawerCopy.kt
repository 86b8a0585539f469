/*
 * Each invocation marks the characters from start up to end red in the wrapped SpannableString.
 */
package com.cyvofen.ireading.model.view

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

internal class ForegroundSpanDrawerCopy(private val res: SpannableString) : (Int, Int) -> Unit {
    override fun invoke(start: Int, end: Int) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either boundary stays outside the red
        // span.
        res.setSpan(ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
