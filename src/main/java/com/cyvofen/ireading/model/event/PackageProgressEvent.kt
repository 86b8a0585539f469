package com.cyvofen.ireading.model.event

/**
 * The progress of the plan's album: size articles of packageId are read.
 */
class PackageProgressEvent(val packageId: Int, val size: Int)
