package com.cyvofen.ireading.control.util

/**
 * Phone makers with their own notification settings screen; a name is matched against
 * Build.MANUFACTURER, OTHERS is the fallback.
 */
enum class DeviceManufacturer {
    HUAWEI,
    XIAOMI,
    VIVO,
    OPPO,
    MEIZU,
    SMARTISAN,
    OTHERS
}
