/*
 * Fills a poster layout from a DakaInfo: a thumbnail loaded through PicassoUtil, the user and
 * reading counts as text, a styled word count and a QR code built from the article URL. Children
 * are found through findCachedViewById, which keeps each lookup in viewCache until
 * clearFindViewByIdCache empties it. The thumbnail loads asynchronously, so the optional
 * OnPosterLoadListener hears about it only after setInfo has filled in the rest.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.data.entities.DakaInfo

import com.squareup.picasso.Callback

import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.fragment.dialog.OnPosterLoadListener

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import java.util.LinkedHashMap

class DailyPosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    companion object {
        private val logTag = DailyPosterView::class.java.simpleName
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Each child is cast without a null check, so the layout must contain every one of these ids.
     * The listener gets true or false once the thumbnail succeeds or fails.
     */
    fun setInfo(info: DakaInfo, onLoadListener: OnPosterLoadListener?) {
        PicassoUtil.loadImage(findCachedViewById(ResourceIds.Id.thumbnail) as IllustrationView, info.shareInfo.thumbnail, object : Callback {

            override fun onSuccess() {
                if (onLoadListener != null) {
                    onLoadListener.onDone(true)
                }
            }

            override fun onError(e: Exception) {
                Log.e(logTag, "thumbnail: $e")
                if (onLoadListener != null) {
                    onLoadListener.onDone(false)
                }
            }
        })

        (findCachedViewById(ResourceIds.Id.goldenSaying) as TextView).text = info.article?.goldenSaying

        // An empty album name hides the view; otherwise the name fills the poster_album_name
        // format.
        if (info.albumNameCn.isEmpty()) {
            (findCachedViewById(ResourceIds.Id.albumName) as TextView).visibility = View.GONE
        } else {
            (findCachedViewById(ResourceIds.Id.albumName) as TextView).text = context.getString(R.string.poster_album_name, info.albumNameCn)
        }

        (findCachedViewById(ResourceIds.Id.userName) as TextView).text = info.uname
        (findCachedViewById(ResourceIds.Id.finishedDays) as TextView).text = "${info.finishedDays}"


        // The short form is compared with the full count as text. For example, "850" against 850
        // takes this branch, while 12000 abbreviated with 万 does not.
        if (info.finishedWordsShort.equals("${info.finishedWords}", ignoreCase = true)) {
            // 单词数未以“万”为单位缩写时，不显示单位，显示具体数字
            (findCachedViewById(ResourceIds.Id.finishedWords) as TextView).text = SpannableString("${info.finishedWords}").apply {
                // The font file from assets spans the whole number.
                val dinNormaltype = TypefaceUtils.load(context!!.assets, "font/din_condensed_bold.ttf")
                setSpan(CalligraphyTypefaceSpan(dinNormaltype), 0, "${info.finishedWords}".length, 0)
            }
        } else {
            (findCachedViewById(ResourceIds.Id.finishedWords) as TextView).text = SpannableString(info.finishedWordsShort).apply {
                // The unit, from 万 to the end, is scaled by the ratio of the two dimensions (12
                // over 24 makes it half size), and the digits before it get the asset font. This
                // branch relies on 万 being present, since indexOf returns -1 otherwise.
                val scaleShare = resources.getDimension(R.dimen.poster_words_unit_size) / resources.getDimension(R.dimen.poster_words_size)
                setSpan(RelativeSizeSpan(scaleShare), info.finishedWordsShort.indexOf("万"), info.finishedWordsShort.length, 0)
                val dinNormaltype = TypefaceUtils.load(context!!.assets, "font/din_condensed_bold.ttf")
                setSpan(CalligraphyTypefaceSpan(dinNormaltype), 0, info.finishedWordsShort.indexOf("万"), 0)
            }
        }

        (findCachedViewById(ResourceIds.Id.finishedArticles) as TextView).text = "${info.finishedArticles}"
        // The URL falls back to empty when there is no article or URL. The QR bitmap is four times
        // the ImageView's layout width and carries the launcher icon as its logo.
        val url = if (info.article != null) info.article?.articleUrl ?: "" else ""

        (findCachedViewById(ResourceIds.Id.qrCode) as ImageView).setImageBitmap(CommonUtils.createQRCodeWithLogo(url, ((findCachedViewById(ResourceIds.Id.qrCode) as ImageView).layoutParams.width * 4),
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)))

    }

    /**
     * Needed when children are replaced, since the cache would otherwise keep returning the old
     * views.
     */
    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Looks the view up once and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // A missed lookup is not cached, so later calls search again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
