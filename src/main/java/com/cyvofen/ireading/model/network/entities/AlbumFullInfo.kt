/*
 * Removes albums with a given id from a mutable list, choosing the way by API level.
 */
package com.cyvofen.ireading.model.network.entities

import android.os.Build

fun MutableList<AlbumFullInfo>.removeItem(albumId: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // Below API 24 only the first match is removed, while removeIf drops every match.
        val index = indexOfFirst { it.id == albumId }
        if (index != -1) {
            removeAt(index)
        }
    } else {
        removeIf { it.id == albumId }
    }
}
