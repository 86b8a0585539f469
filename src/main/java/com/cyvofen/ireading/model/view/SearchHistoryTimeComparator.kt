package com.cyvofen.ireading.model.view

import java.util.Comparator

internal object SearchHistoryTimeComparator : Comparator<HomeModel.SearchHistory> {

    override fun compare(o1: HomeModel.SearchHistory, o2: HomeModel.SearchHistory): Int {
        return compareTime(o1, o2)
    }

    // Newest entries first.
    private fun compareTime(o1: HomeModel.SearchHistory, o2: HomeModel.SearchHistory): Int {
        // Negating the comparison puts the larger time first: times 5 and 3 give -1.
        return -o1.time.compareTo(o2.time)
    }

}
