package com.cyvofen.ireading.activity.common

/**
 * Which bottom buttons show: icon and right, left and right, or the right one alone.
 */
enum class BottomType {
    ICON_RIGHT, LEFT_RIGHT, RIGHT
}
