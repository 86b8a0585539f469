package com.cyvofen.ireading.control.activity.guide

/**
 * Which guide pages a user needs, as flags: the level page while no reading level is set, the
 * remind page while no reminder is configured.
 */
object GuidePageResolver {
    private const val FLAG_LEVEL = 1
    private const val FLAG_REMIND = 2

    fun resolve(readLevel: Int, notifyConfigured: Boolean): Int {
        return (if (readLevel == 0) FLAG_LEVEL else 0) or (if (notifyConfigured) 0 else FLAG_REMIND)
    }

    fun hasLevelPage(flag: Int): Boolean = flag and FLAG_LEVEL != 0

    fun hasRemindPage(flag: Int): Boolean = flag and FLAG_REMIND != 0
}
