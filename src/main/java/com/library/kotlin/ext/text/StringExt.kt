package com.library.kotlin.ext.text

/**
 * This text, or [default] when it is null or empty.
 */
fun String?.orDefault(default: String): String = if (this.isNullOrEmpty()) default else this
