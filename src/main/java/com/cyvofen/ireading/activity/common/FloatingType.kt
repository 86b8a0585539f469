package com.cyvofen.ireading.activity.common

/**
 * What the floating button shows: its tip text or its icon.
 */
enum class FloatingType {
    TXT, ICON
}
