/*
 * Orders Int keys ascending for the level TreeMap; null keys throw.
 */
package com.cyvofen.ireading.fragment.album

import java.util.Comparator

object IntComparator : Comparator<Int?> {

    override fun compare(o1: Int?, o2: Int?): Int {
        return o1!!.compareTo(o2!!)
    }

}
