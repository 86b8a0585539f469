/*
 * Supplies a regex for zero or more ASCII digits, freshly compiled on each call.
 */
package com.cyvofen.ireading.model.view

import java.util.regex.Pattern

internal object DigitPatternProvider : () -> Pattern {
    override fun invoke(): Pattern = Pattern.compile("[0-9]*")
}
