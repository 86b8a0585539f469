/*
 * Shows an album as a cover, a name and an info line, filled either at once from an AlbumFullInfo
 * or through the single setters. Each setter finds its child view by id, so the inflated layout
 * must contain cover_view, name and info. The bookmark flag is read only inside setAlbumInfo, so
 * setBookmarkEnabled must be called before it. A click notifies the optional callback and then
 * opens the album detail screen.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.album.AlbumDetailActivity
import com.cyvofen.ireading.data.entities.AlbumFullInfo

import java.text.DecimalFormat

class AlbumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var mAlbumInfo: AlbumFullInfo? = null
    private var mOnAlbumCallback: OnAlbumCallback? = null
    /**
     * Changing this after setAlbumInfo does not redraw the cover until setAlbumInfo runs again.
     */
    private var mBookmarkEnabled: Boolean = false
    private val mDecimalFormat = DecimalFormat("##0.0")

    fun setAlbumInfo(albumFullInfo: AlbumFullInfo) {
        this.mAlbumInfo = albumFullInfo
        mAlbumInfo?.let { albumInfo ->

            val coverView = findViewById<View>(R.id.cover_view) as AlbumCoverView
            coverView.setCoverUrl(albumInfo.img)
            coverView.setScholar(albumFullInfo.isScholar)
            // With size 10, alreadyRead 10 picks state 1, alreadyRead 3 picks state 0, and
            // alreadyRead -1 picks -1 with no drawable.
            if (mBookmarkEnabled) {
                if (albumInfo.alreadyRead >= albumInfo.size) {
                    coverView.setBookmark(1, R.drawable.d5)
                } else if (albumInfo.alreadyRead >= 0) {
                    coverView.setBookmark(0, R.drawable.d6)
                } else {
                    coverView.setBookmark(-1, 0)
                }
            } else {
                coverView.setBookmark(-1, 0)
            }

            findViewById<TextView>(R.id.name).text = albumInfo.nameCn
            // A non-empty publish time wins; otherwise the read count is shown raw below 10000 and
            // in units of ten thousand from 10000 up.
            findViewById<TextView>(R.id.info).text = when {
                !TextUtils.isEmpty(albumInfo.publishTime) -> albumInfo.publishTime!!
                albumInfo.readNum < 10000 -> context.getString(R.string.b3, albumInfo.readNum.toInt())
                else -> {
                    // For readNum 30000 this formats 3.0 as "3.0", and the ".0" is cut off, giving
                    // "3"; 25000 stays "2.5".
                    val numberKs = mDecimalFormat.format(albumInfo.readNum.toFloat() / 10000f)
                    context.getString(R.string.b4, if (numberKs.contains(".0")) numberKs.substringBefore(".0") else numberKs)
                }
            }
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE

            // Each call replaces the previous listener, so clicks always use the latest album id.
            setOnClickListener { v ->
                mOnAlbumCallback?.onAlbumClick(v as AlbumView)
                AlbumDetailActivity.start(context, albumInfo.id)
            }
        }
    }

    fun setCover(url: String) {
        val coverView = findViewById<View>(R.id.cover_view) as AlbumCoverView
        coverView.setCoverUrl(url)
    }

    fun setName(name: String) {
        findViewById<TextView>(R.id.name).text = name
    }

    fun setDescription(desc: String) {
        findViewById<TextView>(R.id.info).text = desc
        findViewById<TextView>(R.id.info).visibility = View.VISIBLE
    }

    fun setScholar(isScholar: Boolean) {
        (findViewById<View>(R.id.cover_view) as AlbumCoverView).setScholar(isScholar)
    }


    fun setCoverSelected(isSelected: Boolean) {
        (findViewById<View>(R.id.cover_view) as AlbumCoverView).setCoverSelected(isSelected)
    }

    fun setCallback(onAlbumCallback: OnAlbumCallback) {
        this.mOnAlbumCallback = onAlbumCallback
    }

    fun setBookmarkEnabled(enabled: Boolean) {
        this.mBookmarkEnabled = enabled
    }

    interface OnAlbumCallback {
        fun onAlbumClick(v: AlbumView)
    }

    /**
     * Returns whatever the name view shows, whether it was set by setAlbumInfo or by setName.
     */
    fun getAlbumName(): String {
        return findViewById<TextView>(R.id.name).text.toString()
    }
}
