/*
 * Orders unfinished articles newest first: it compares the second timestamp against the first, so
 * timestamps 5 and 9 sort as 9, 5.
 */
package com.cyvofen.ireading.fragment.record

import com.cyvofen.ireading.model.view.RecordUndoneArticle
import java.util.Comparator

object ArticleTimeComparator : Comparator<RecordUndoneArticle> {
    override fun compare(o1: RecordUndoneArticle, o2: RecordUndoneArticle) = compareByTime(o1, o2)

    private fun compareByTime(first: RecordUndoneArticle, second: RecordUndoneArticle): Int {
        return second.timestamp.compareTo(first.timestamp)
    }
}
