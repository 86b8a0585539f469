/*
 * Shows a book cover inside a FrameLayout whose child views are looked up by id on every call, so
 * those children must already exist before any setter runs. setCoverUrl chooses one of two image
 * views by the URL's suffix. Static images go through Picasso into the rounded cover view, and
 * GIFs go through Glide into the gif view. Both reveal side_cover on success and forward the
 * outcome to an optional Picasso Callback. The remaining setters toggle overlay views and size the
 * frame to the cover's proportions.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.cyvofen.ireading.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AlbumCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    companion object {
        private val TAG = AlbumCoverView::class.java.simpleName

        /**
         * Any type other than BOOKMARK_READ or BOOKMARK_READING, this one included, hides the
         * bookmark in setBookmark.
         */
        const val BOOKMARK_NONE = -1
        const val BOOKMARK_READ = 0
        const val BOOKMARK_READING = 1
    }

    /**
     * Receives a Bitmap of the cover: for static images from a second Picasso fetch, and for GIFs
     * from the first frame.
     */
    interface OnCoverLoadedListener {
        fun onLoaded(b: Bitmap)
    }

    fun setCoverUrl(url: String, listener: OnCoverLoadedListener? = null, callback: Callback? = null) {
        // An empty URL returns at once and leaves both image views and side_cover as they were.
        if (!url.isNullOrEmpty()) {
            // The suffix check ignores case, so ".GIF" also takes the Glide branch.
            if (!url.endsWith(".gif", true)) {
                findViewById<RoundedImageView>(R.id.cover).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.cover_gif).visibility = View.GONE

                try {
                    val id = R.drawable.l7
                    val request = Picasso.get()
                            .load(url)
                            .resizeDimen(R.dimen.c4, R.dimen.c2)
                            .placeholder(id)

                    // The bitmap is fetched in a separate request to hand it to the listener
                    if (listener != null) {
                        // request.get() blocks, so it runs on the IO scheduler and the bitmap is
                        // delivered on the main thread. It downloads separately from the into()
                        // call below, and its failures are only logged.
                        Observable.create(Observable.OnSubscribe<Bitmap> { t ->
                            t?.onNext(request.get())
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
                            listener.onLoaded(bitmap)
                        }, {
                            Log.e(TAG, "setCoverUrl: $it")
                        })
                    }

                    // The same request builder is reused here, so the size and placeholder apply
                    // to both loads.
                    request.into(findViewById<RoundedImageView>(R.id.cover), object : Callback {
                        override fun onError(e: Exception) {
                            Log.e(TAG, "load cover error: " + url)
                            callback?.onError(e)
                        }

                        override fun onSuccess() {
                            // side_cover is only ever made visible, never hidden again, so it
                            // stays shown after a later failed load.
                            findViewById<View>(R.id.side_cover).visibility = View.VISIBLE
                            callback?.onSuccess()
                        }
                    })
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    // Synchronous failures while building the request fall back to the placeholder
                    // image and reach neither the callback nor the listener.
                    findViewById<RoundedImageView>(R.id.cover)?.setImageResource(R.drawable.l7)
                }
            } else {
                findViewById<RoundedImageView>(R.id.cover).visibility = View.GONE
                findViewById<ImageView>(R.id.cover_gif).visibility = View.VISIBLE

                // The corner radius is twice the c0 dimension in pixels, so a c0 of 4px gives 8px
                // corners.
                Glide.with(this)
                        .asGif()
                        .placeholder(R.drawable.l7)
                        .load(url)
                        .transform(RoundedCorners(resources.getDimensionPixelSize(R.dimen.c0) * 2))
                        .listener(object : RequestListener<GifDrawable> {

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                                Log.e(TAG, "glide load cover error: " + url)
                                callback?.onError(e)
                                // Returning false lets Glide still apply its own failure handling
                                // to the target.
                                return false
                            }

                            override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, source: DataSource?, isFirstResource: Boolean): Boolean {
                                findViewById<View>(R.id.side_cover).visibility = View.VISIBLE
                                resource?.let {
                                    // A GIF without a first frame skips the listener but still
                                    // reports success.
                                    it.firstFrame?.let {
                                        listener?.onLoaded(it)
                                    }
                                }
                                callback?.onSuccess()
                                return false
                            }
                        })
                        .into(findViewById<ImageView>(R.id.cover_gif))
            }
        }
    }

    fun setScholar(isScholar: Boolean) {
        findViewById<RoundedImageView>(R.id.scholar_label).visibility =
                if (isScholar) View.VISIBLE else View.GONE
    }

    fun setCoverSelected(isSelected: Boolean) {
        findViewById<ImageView>(R.id.check_icon).visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    fun setBookmark(type: Int, @DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.bookmark).visibility = when (type) {
            // resId is only applied when the bookmark is shown.
            BOOKMARK_READ, BOOKMARK_READING -> {
                findViewById<ImageView>(R.id.bookmark).setImageResource(resId)
                View.VISIBLE
            }
            else -> View.GONE
        }
    }

    /**
     * The cover takes this width and keeps its own ratio (c4 wide, c2 high, as setCoverUrl loads it).
     */
    fun setCoverWidth(width: Int) {
        layoutParams.width = width
        // Multiplying before dividing keeps precision under integer division; with c2 at 300px and
        // c4 at 200px, a width of 100 gives a height of 150. layoutParams must already be set, or
        // this throws.
        layoutParams.height = width * resources.getDimensionPixelSize(R.dimen.c2) / resources.getDimensionPixelSize(R.dimen.c4)
        requestLayout()
    }
}
