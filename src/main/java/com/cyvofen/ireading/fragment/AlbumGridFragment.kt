/*
 * Shows albums in a three-column grid capped at MAX_ITEM_NUM items, with an optional title above
 * it. The setters forward to the adapter created in onViewCreated, so the host must call them only
 * after the view exists. From onCreate to onDestroy the fragment listens on the default EventBus.
 * Bookmark events update the read flag on the held list and then hand that list back to the
 * adapter.
 */
package com.cyvofen.ireading.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.adapter.AlbumAdapter
import com.cyvofen.ireading.adapter.AlbumsListener
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.model.event.BookmarkEvent
import com.cyvofen.ireading.data.entities.AlbumFullInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumGridFragment: Fragment() {
    companion object {
        private const val SPAN_COUNT = 3
        const val MAX_ITEM_NUM = 6

        private val TAG = AlbumGridFragment::class.java.simpleName
    }

    private lateinit var mAdapter : AlbumAdapter

    /**
     * Kept so that bookmark events can edit the same list the adapter shows. It stays null until
     * setAlbums runs.
     */
    private var albumList : List<AlbumFullInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bp, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With nested scrolling off, the grid does not join in nested scrolling with an enclosing
        // scrolling parent.
        view.findViewById<RecyclerView>(R.id.albumGrid).isNestedScrollingEnabled = false
        mAdapter = AlbumAdapter(maxCount = MAX_ITEM_NUM, isGrid = true)
        view.findViewById<RecyclerView>(R.id.albumGrid).adapter = mAdapter

        view.findViewById<RecyclerView>(R.id.albumGrid).layoutManager = GridLayoutManager(context, SPAN_COUNT)
        view.findViewById<RecyclerView>(R.id.albumGrid).addItemDecoration(CommonUtils.getAlbumItemDecoration(activity!!,
                SPAN_COUNT, horizontalSpacing = resources.getDimensionPixelSize(R.dimen.c_), lastRowBottomEnabled = true))
    }

    fun setAlbums(list: List<AlbumFullInfo>?) {
        this.albumList = list
        mAdapter.setAlbums(list)
    }

    fun setAlbumsListener(listener: AlbumsListener) {
        mAdapter.setAlbumsListener(listener)
    }

    fun setMaxCount(count: Int) {
        mAdapter.setMaxCount(count)
    }

    /**
     * Works only while the fragment's view exists, since view!! throws when it is null.
     */
    fun setTagTitle(str: String) {
        view!!.findViewById<TextView>(R.id.tagTitle).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tagTitle).text = str
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBookmark(event: BookmarkEvent) {
        // The album is matched by id. If the list is null or no album matches, nothing changes,
        // yet setAlbums still passes the current list to the adapter again.
        albumList?.find { it.id == event.id }?.alreadyRead = event.alreadyRead
        setAlbums(albumList)
    }

}
