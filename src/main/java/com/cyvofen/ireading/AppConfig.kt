package com.cyvofen.ireading

/**
 * App-wide settings read by the utilities.
 */
object AppConfig {
    /**
     * Version of the first-run guide; a new value gives a new guide preference name, so the guide
     * shows again.
     */
    const val GUIDE_VERSION = 1
}
