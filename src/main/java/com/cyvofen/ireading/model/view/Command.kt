package com.cyvofen.ireading.model.view

/**
 * A command sent with an album star or a comment thumb; value() is the "cmd" field the server reads.
 */
enum class Command(private val cmd: String) {
    STAR("star"),
    UNSTAR("unstar"),
    THUMB("thumb"),
    UNTHUMB("unthumb");

    fun value(): String = cmd
}
