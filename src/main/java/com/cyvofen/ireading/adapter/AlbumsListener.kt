/*
 * Single callback that receives the clicked AlbumView from album items.
 */
package com.cyvofen.ireading.adapter

import com.cyvofen.ireading.view.widget.AlbumView

interface AlbumsListener {
    fun onAlbumItemClick(v: AlbumView)
}
