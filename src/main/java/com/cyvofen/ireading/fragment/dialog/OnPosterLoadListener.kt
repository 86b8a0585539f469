/*
 * Single-method callback that hands a Boolean result to its implementer.
 */
package com.cyvofen.ireading.fragment.dialog

interface OnPosterLoadListener {
    fun onDone(loaded: Boolean)
}
