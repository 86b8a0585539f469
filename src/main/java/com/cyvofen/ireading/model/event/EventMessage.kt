package com.cyvofen.ireading.model.event

/**
 * Asks the home tabs at the given indexes to refresh.
 */
class EventMessage(data: Array<Int>) : HomeRefreshEvent<Array<Int>>(data) {
    constructor(tab: Int) : this(arrayOf(tab))
}
