/*
 * Declares one top-level compile-time integer constant for this package.
 */
package com.cyvofen.ireading.control.util

/**
 * Being const, its value is inlined into each caller at compile time.
 */
const val JOB_ID_STAT = 1
