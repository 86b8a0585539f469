/*
 * Removes the first album with a matching id on older devices, but every match on API 24+.
 */
package com.cyvofen.ireading.model.network.api

import android.os.Build

fun MutableList<AlbumFullInfo>.removeItem(albumId:Int) {

    // removeIf needs API 24 (N).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        val itr = this.iterator()
        while (itr.hasNext()){
            val item  = itr.next()
            if (item.id == albumId){
                itr.remove()
                break
            }
        }
    }else{
        this.removeIf { it.id == albumId }
    }
}
