package com.cyvofen.ireading.model.view

/**
 * The recording file of the sentence at index changed.
 */
class PathData(val index: Int, val path: String?)
