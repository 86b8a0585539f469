/*
 * Orders Float keys by the sign of their difference, giving the exam level TreeMap ascending
 * order; null keys throw.
 */
package com.cyvofen.ireading.fragment.album

import java.util.Comparator

object FloatComparator : Comparator<Float?> {

    override fun compare(o1: Float?, o2: Float?): Int {
        val delta = o1!! - o2!!
        return if (delta == 0f) {
            0
        } else if (delta > 0) {
            1
        } else {
            -1
        }
    }

}
