package com.cyvofen.ireading.model.event

/**
 * Asks the home tabs at the given indexes to refresh.
 */
class EventMessage(val data: Array<Int>) {
    constructor(tab: Int) : this(arrayOf(tab))
}
