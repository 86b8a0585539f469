/*
 * Moves a shared character offset past each word in a list.
 */
package com.cyvofen.ireading.model.view

import kotlin.jvm.internal.Ref

internal class SpanPositionTracker(private val curPos: Ref.IntRef, private val list: List<*>) : (String, Int) -> Unit {
    override fun invoke(w: String, i: Int) {
        // One is added for a separator except at the last index, so for ["ab","cde"] the offset
        // goes 0, 3, 6.
        curPos.element += w.length + if (i >= list.size - 1) 0 else 1
    }
}
