/*
 * Integer row-type codes for divider and menu rows.
 */
package com.cyvofen.ireading.control.activity.home.discovery

const val TYPE_DIVIDER = 0
const val TYPE_MENU = 1
