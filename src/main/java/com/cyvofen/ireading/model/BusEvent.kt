package com.cyvofen.ireading.model

/**
 * An event on EventsBus: its type number and what it carries.
 */
class BusEvent(val type: Int, val payload: Any)
