package com.cyvofen.ireading.data.entities

import android.os.Build

fun MutableList<AlbumFullInfo>.removeItem(albumId: Int) {
    //  android 7.0
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        val index = this.indexOfFirst {
            it.id == albumId
        }
        if (index != -1) {
            this.removeAt(index)
        }
        return
    }

    this.removeIf {
        it.id == albumId
    }
}
