/*
 * Shows one album in a ConstraintLayout: its cover, a blurred copy of the cover, a scholar mark, a
 * reading-state bookmark, a name and a description. setAlbumInfo fills every child view, and each
 * is found through findCachedView, which keeps found children in viewCache by id. The bookmark
 * flag is read only inside setAlbumInfo, so setBookmarkEnabled must be called before it to change
 * what is shown.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.AlbumFullInfo

import jp.wasabeef.blurry.Blurry

import kotlin.jvm.JvmOverloads

class NewAlbumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Holds child views keyed by resource id, with only non-null lookups stored; clearViewCache
     * empties it so later lookups search the layout again.
     */
    var viewCache = LinkedHashMap<Int, View>()

    private var mBookmarkEnabled = false

    private var mAlbumInfo: AlbumFullInfo? = null

    fun setAlbumInfo(info: AlbumFullInfo) {
        mAlbumInfo = info
        mAlbumInfo?.let {
            (findCachedView(R.id.album_cover) as AlbumCoverView).setCoverUrl(it.img, object : AlbumCoverView.OnCoverLoadedListener {
                override fun onLoaded(bitmap: Bitmap) {
                    // Blurred copy of the cover serves as the background image
                    Blurry.with(context).radius(25).sampling(4).from(bitmap).into(findCachedView(R.id.album_blur) as ImageView)
                }
            })

            (findCachedView(R.id.album_cover) as AlbumCoverView).setScholar(it.isScholar)

            if (mBookmarkEnabled) {
                // With size 10, alreadyRead of 10 or more shows finished, 0 to 9 shows reading,
                // and a negative count shows no bookmark; size 0 with alreadyRead 0 counts as
                // finished.
                if (it.alreadyRead >= it.size) {
                    (findCachedView(R.id.album_cover) as AlbumCoverView).setBookmark(1, R.drawable.ic_album_finished)
                } else if (it.alreadyRead >= 0) {
                    (findCachedView(R.id.album_cover) as AlbumCoverView).setBookmark(0, R.drawable.ic_album_reading)
                } else {
                    (findCachedView(R.id.album_cover) as AlbumCoverView).setBookmark(-1, 0)
                }
            } else {
                (findCachedView(R.id.album_cover) as AlbumCoverView).setBookmark(-1, 0)
            }
            (findCachedView(R.id.album_name) as TextView).setText(it.nameCn)
            (findCachedView(R.id.album_desc) as TextView).setText(it.desc)
        }
    }

    fun setAlbumWidth(width: Int) {
        // Returns without change if album_cover is missing or is not an AlbumCoverView.
        val albumCoverView = findCachedView(R.id.album_cover) as? AlbumCoverView ?: return
        albumCoverView.setCoverWidth(width)
    }

    fun setBookmarkEnabled(enabled: Boolean) {
        mBookmarkEnabled = enabled

    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks up a child view by id and caches it once found
    fun findCachedView(id: Int): View? {
        // A missing view is not cached, so each later call for that id searches again.
        if (viewCache.get(id) == null) {
            val view = findViewById<View>(id)
            if (view == null) {
                return null
            }
            viewCache.put(id, view)
        }
        return viewCache.get(id)
    }
}
