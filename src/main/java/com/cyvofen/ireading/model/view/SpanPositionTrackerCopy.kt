/*
 * After each call, the shared IntRef points just past a word and its separator.
 */
package com.cyvofen.ireading.model.view

import kotlin.jvm.internal.Ref

internal class SpanPositionTrackerCopy(private val curPos: Ref.IntRef, private val list: List<*>) : (String, Int) -> Unit {
    override fun invoke(w: String, i: Int) {
        // The last index adds no separator, so words "a","bc" move the offset 0, 2, 4.
        curPos.element += w.length + if (i >= list.size - 1) 0 else 1
    }
}
