package com.cyvofen.ireading.model.view

/**
 * How many sentences are recorded (cur) out of all (total).
 */
class ProgressState(val cur: Int, val total: Int)
