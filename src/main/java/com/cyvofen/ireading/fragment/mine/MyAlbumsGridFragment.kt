package com.cyvofen.ireading.fragment.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.adapter.AlbumAdapter
import com.cyvofen.ireading.data.entities.AlbumFullInfo

/**
 * One tab of the reader's albums (finished or starred) as a grid; a tap opens the album.
 */
class MyAlbumsGridFragment : Fragment() {

    private val mAdapter = AlbumAdapter(isGrid = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.albumGrid).layoutManager = GridLayoutManager(context, SPAN_COUNT)
        view.findViewById<RecyclerView>(R.id.albumGrid).adapter = mAdapter
    }

    /**
     * The finished tab's albums are all read through, so their bookmarks show them so.
     */
    fun updateAlbums(albums: List<AlbumFullInfo>, isFinishedTab: Boolean = false) {
        if (isFinishedTab) {
            albums.forEach { it.alreadyRead = it.size }
        }
        mAdapter.setAlbums(ArrayList(albums))
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
