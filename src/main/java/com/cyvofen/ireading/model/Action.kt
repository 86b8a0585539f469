/*
 * A single-method callback interface that receives one value of type T.
 */
package com.cyvofen.ireading.model

interface Action<T> {
    fun call(t: T)
}
