/*
 * Shows at most three albums in a list and keeps each album's read state in step with bookmark
 * events from EventBus. The host pushes data through setAlbums, which must be called only after
 * the view exists, because it dereferences the view and the adapter that onViewCreated installs.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy. In between,
 * updateBookmark changes the shared albumsList entries in place and then refreshes the matching
 * rows. Tapping a row opens the album detail screen and posts a report call through suspendHelper.
 */
package com.cyvofen.ireading.fragment.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.model.event.BookmarkEvent
import com.cyvofen.ireading.model.network.ReportNetWorker
import com.cyvofen.ireading.data.entities.AlbumFullInfo
import com.cyvofen.ireading.util.throttleFirstClick
import com.cyvofen.ireading.view.widget.NewAlbumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewAlbumsFragment : Fragment() {

    private var albumsList: List<AlbumFullInfo>? = null

    private val suspendHelper = SuspendHelper()

    private var coverWidth: Int = 0

    fun setAlbums(list: List<AlbumFullInfo>?) {
        // A null list keeps the albums already shown rather than clearing them.
        list ?: return
        albumsList = list
        view!!.findViewById<RecyclerView>(R.id.rv_albums).adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBookmark(event: BookmarkEvent) {
        // Every entry with a matching id is updated, so duplicate ids each get their row
        // refreshed. The view lookup is null-safe because an event can arrive while no view
        // exists.
        albumsList?.forEachIndexed { index, albumFullInfo ->
            if (albumFullInfo.id == event.id) {
                albumFullInfo.alreadyRead = event.alreadyRead
                view?.findViewById<RecyclerView>(R.id.rv_albums)?.adapter?.notifyItemChanged(index)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // The width is computed once for MAX_ITEM_NUM columns, and onBindViewHolder applies it
        // only when it is positive.
        coverWidth = CommonUtils.getCommonAlbumWidth(activity!!, MAX_ITEM_NUM, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.co, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv_albums = view.findViewById<RecyclerView>(R.id.rv_albums)
        // With nested scrolling off, the list's scroll gestures are not passed to a scrolling
        // parent.
        rv_albums.isNestedScrollingEnabled = false
        rv_albums.adapter = AlbumAdapter()

        rv_albums.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(context!!.resources.getDrawable(R.drawable.cy))
        })
    }

    inner class AlbumAdapter(private val bookmarkEnabled: Boolean = true) : RecyclerView.Adapter<AlbumHolder>() {
        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            albumsList?.get(position)?.let {
                holder.albumView.setBookmarkEnabled(bookmarkEnabled)
                holder.albumView.setAlbumInfo(it)
                if (coverWidth > 0) {
                    holder.albumView.setAlbumWidth(coverWidth)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.di, parent, false)
            return AlbumHolder(view)
        }

        override fun getItemCount(): Int {
            // Rows are capped at MAX_ITEM_NUM: five albums show three rows, and one album shows
            // one row.
            return Math.min(albumsList?.size ?: 0, MAX_ITEM_NUM)
        }
    }

    inner class AlbumHolder(item: View) : RecyclerView.ViewHolder(item) {
        val albumView = item as NewAlbumView

        init {
            item.throttleFirstClick(1000L) {
                // getOrNull skips the click when adapterPosition is out of range, for example -1
                // while the row is being rebound.
                albumsList?.getOrNull(adapterPosition)?.let {
                    AlbumDetailActivity.start(context!!, it.id)
                    suspendHelper.post({ ReportNetWorker.report("package_new", it.id.toString()) })
                }
            }
        }
    }

    companion object {
        private const val MAX_ITEM_NUM = 3
    }
}
