/*
 * Feeds a RecyclerView from a nullable album list. Changing either the data or the cap rebinds
 * every row, getItemCount shows the smaller of the list size and maxCount, and each bound
 * AlbumView gets a callback that forwards taps to the one listener stored on the adapter.
 */
package com.cyvofen.ireading.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.view.widget.AlbumView

/**
 * Album covers with their read bookmarks, at most maxCount of them; a tap opens the album and
 * tells the listener. isGrid and substituteSelectedWithNew are the callers' layout hints; every
 * item is drawn the same.
 */
class AlbumAdapter(
        albums: List<AlbumFullInfo>? = null,
        private var maxCount: Int = Int.MAX_VALUE,
        private val isGrid: Boolean = false,
        private val substituteSelectedWithNew: Boolean = false
) : RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {

    /**
     * Assigning data, directly or through setAlbums, redraws all rows; no finer change
     * notifications are sent.
     */
    var data: List<AlbumFullInfo>? = albums
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read when a tap happens, so a listener set after binding still receives clicks; while it is
     * null, taps are dropped.
     */
    private var listener: AlbumsListener? = null

    fun setAlbums(list: List<AlbumFullInfo>?) {
        data = list
    }

    fun setAlbumsListener(listener: AlbumsListener) {
        this.listener = listener
    }

    fun setMaxCount(count: Int) {
        maxCount = count
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        return AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.i8, parent, false) as AlbumView)
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        // Null data or a position past its end binds nothing.
        data?.getOrNull(position)?.let {
            holder.albumView.setBookmarkEnabled(true)
            holder.albumView.setAlbumInfo(it)
            // A new callback replaces the one left from the holder's previous item, so a recycled
            // view never reports through a stale callback.
            holder.albumView.setCallback(object : AlbumView.OnAlbumCallback {
                override fun onAlbumClick(v: AlbumView) {
                    listener?.onAlbumItemClick(v)
                }
            })
        }
    }

    /**
     * Example: 10 albums with maxCount 4 show 4 rows; null data shows 0 whatever the cap.
     */
    override fun getItemCount(): Int = Math.min(data?.size ?: 0, maxCount)

    class AlbumHolder(val albumView: AlbumView) : RecyclerView.ViewHolder(albumView)
}
