/*
 * Reads the "word" attribute of the node at a given index in a DOM NodeList, acting as an
 * index-to-string function.
 */
package com.cyvofen.ireading.model.view

import org.w3c.dom.NodeList

internal class NodeWordGetter(private val nodes: NodeList) : (Int) -> String {

    override fun invoke(index: Int): String {
        return nodes.item(index).attributes.getNamedItem("word").nodeValue
    }

}
