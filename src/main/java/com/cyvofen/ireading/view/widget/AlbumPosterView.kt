/*
 * Fills a poster layout from a DakaPackageInfo: setInfo finds child views by ID and writes the
 * package's text fields, counts and a QR code of the album URL. Only the cover image loads
 * asynchronously, and the optional listener hears just its success or failure. The word total uses
 * a condensed bold font, and an abbreviated total gets a resized 万 suffix instead of full styling.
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
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.squareup.picasso.Callback
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.fragment.dialog.OnPosterLoadListener

class AlbumPosterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    companion object {
        private val TAG = AlbumPosterView::class.java.simpleName
    }

    /**
     * The text fields are set before the cover load finishes; if the view behind that ID is not an
     * AlbumCoverView, the safe cast skips the load and the listener is never called.
     */
    fun setInfo(info: DakaPackageInfo, listener: OnPosterLoadListener?) {
        (findViewById<View>(ResourceIds.Id.ol) as? AlbumCoverView)?.apply {
            setCoverUrl(info.packageImg, callback = object : Callback {

                override fun onSuccess() {
                    listener?.onDone(true)
                }

                override fun onError(e: Exception?) {
                    Log.e(TAG, "cover view: $e")
                    listener?.onDone(false)
                }
            })
        }
        findViewById<TextView>(ResourceIds.Id.P0).text = info.packageNameCn

        findViewById<TextView>(ResourceIds.Id.M0).text = context.getString(R.string.ip, info.finishedDate)

        findViewById<TextView>(ResourceIds.Id.n7).text = info.albumSerial.toString()
        findViewById<TextView>(ResourceIds.Id.tc).text = info.uname
        findViewById<TextView>(ResourceIds.Id.G6).text = info.finishedDays.toString()

        // Equal strings, e.g. 8500 and "8500", mean no abbreviation, so the full number is shown;
        // "1.2万" against 12000 takes the else branch.
        val totalWordsCount = info.finishedWordsShort.equals(info.finishedWords.toString(), true)
        if (totalWordsCount) {// 总单词数
            findViewById<TextView>(ResourceIds.Id.rl).text = SpannableString(info.finishedWords.toString()).also { spannableString ->
                spannableString.setSpan(
                        CalligraphyTypefaceSpan(TypefaceUtils.load(context.assets, "font/din_condensed_bold.ttf")),
                        0, info.finishedWords.toString().length, 0
                )
            }
        } else {// 总单词数缩写，含'万'
            findViewById<TextView>(ResourceIds.Id.rl).text = SpannableString(info.finishedWordsShort).also { spannableString ->
                val scaleRatio = resources.getDimension(R.dimen.ps) / resources.getDimension(R.dimen.pr)
                // Both spans split at the index of 万, so this branch expects it to be present; for
                // "1.2万" the size span covers index 3 to 4 and the font span 0 to 3.
                spannableString.setSpan(
                        RelativeSizeSpan(scaleRatio),
                        info.finishedWordsShort.indexOf("万"), info.finishedWordsShort.length, 0
                )
                spannableString.setSpan(
                        CalligraphyTypefaceSpan(TypefaceUtils.load(context.assets, "font/din_condensed_bold.ttf")),
                        0, info.finishedWordsShort.indexOf("万"), 0
                )
            }
        }

        findViewById<TextView>(ResourceIds.Id.E1).text = info.finishedArticles.toString()

        findViewById<ImageView>(ResourceIds.Id.Me).apply {
            // The requested bitmap size is four times the view's layout width, e.g. a 200 px width
            // asks for 800.
            setImageBitmap(CommonUtils.createQRCodeWithLogo(
                    info.albumUrl,
                    this.layoutParams.width * 4,
                    BitmapFactory.decodeResource(this@AlbumPosterView.resources, R.mipmap.a),
                    this@AlbumPosterView.resources.getColor(R.color.f7), 0))
        }
    }
}
