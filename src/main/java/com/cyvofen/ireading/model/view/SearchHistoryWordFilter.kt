/*
 * Predicate that matches search-history entries whose word equals the "word" attribute of a given
 * DOM node.
 */
package com.cyvofen.ireading.model.view

import org.w3c.dom.Node
import java.util.function.Predicate

internal class SearchHistoryWordFilter(private val toRemove: Node) : Predicate<HomeModel.SearchHistory> {

    override fun test(it: HomeModel.SearchHistory): Boolean {
        return matchesWord(it)
    }

    /**
     * Case is ignored and the attribute is read again on each test, so a node word "Kotlin"
     * matches an entry "kotlin".
     */
    private fun matchesWord(it: HomeModel.SearchHistory) = it.getWord().equals(
        toRemove.attributes.getNamedItem("word").nodeValue,
        ignoreCase = true
    )

}
