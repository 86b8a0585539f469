package com.cyvofen.ireading.control.util

import com.cyvofen.ireading.model.network.response.Result2

/**
 * Hears the result of one audio parser command.
 */
typealias AudioParseListener = (Result2<String>) -> Unit
