/*
 * Callback interface that delivers a new alpha value as a Float.
 */
package com.cyvofen.ireading.control

interface AlphaValueListener {

    fun onAlphaChange(newValue: Float)

}
