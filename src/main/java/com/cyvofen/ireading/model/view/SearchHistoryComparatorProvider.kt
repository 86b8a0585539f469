/*
 * Supplies the comparator that orders search history newest first, returning the single
 * SearchHistoryTimeComparator object on every call.
 */
package com.cyvofen.ireading.model.view

import java.util.Comparator

internal object SearchHistoryComparatorProvider : () -> Comparator<HomeModel.SearchHistory> {

    override fun invoke(): Comparator<HomeModel.SearchHistory> = SearchHistoryTimeComparator

}
