/*
 * Builds a daily check-in poster from a DakaInfo and hands its bitmap and encoded bytes to the
 * sharing flow. onViewCreated calls bindDakaInfo, which fills the dialog's views through
 * findCachedView and also inflates a separate, unattached layout whose DailyPosterView reports
 * when its content has loaded. On success, capturePoster runs 100 ms later: it draws that layout
 * into posterBitmap, then on a background thread fills posterThumbnailBytes, writes the JPEG file
 * and runs any pendingShare. Views reach the UI thread through onLoadingChange, which posts its
 * change.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.BitmapUtil
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.view.widget.DailyPosterView
import com.cyvofen.ireading.view.widget.IllustrationView

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import java.io.File
import java.io.FileOutputStream

import pl.droidsonroids.gif.GifImageView

/**
 * 海报弹窗
 */
class DailyPunchPosterDialog : DailyPunchWrapper() {

    /**
     * Lookups keyed by view id; stays null until the first findCachedView and is emptied in
     * onDestroyView so views from a destroyed hierarchy are not returned later.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun bindDakaInfo(info: DakaInfo) {
        PicassoUtil.loadImage(findCachedView(R.id.cover) as IllustrationView, info.shareInfo.thumbnail, R.drawable.l_)
        (findCachedView(R.id.article_desc) as TextView).text = info.article?.goldenSaying
        if (info.albumNameCn.isNullOrEmpty()) {
            (findCachedView(R.id.article_album_name) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.article_album_name) as TextView).text = getString(R.string.gb, info.albumNameCn)
        }
        (findCachedView(R.id.name) as TextView).text = info.uname
        (findCachedView(R.id.days) as TextView).text = info.finishedDays.toString()
        // When the short form matches the full count ignoring case, the whole number gets the
        // condensed font; otherwise the short form is split at "万", e.g. "1.2万": indexOf gives 3,
        // so chars 0..3 get the font and index 3 to the end is scaled.
        if (info.finishedWordsShort.equals(info.finishedWords.toString(), true)) {
            (findCachedView(R.id.words) as TextView).apply {
                text = SpannableString(info.finishedWords.toString()).apply {
                    setSpan(
                            CalligraphyTypefaceSpan(TypefaceUtils.load(this@DailyPunchPosterDialog.context!!.assets, "font/din_condensed_bold.ttf")),
                            0,
                            info.finishedWords.toString().length,
                            0
                    )
                }
            }
        } else {
            (findCachedView(R.id.words) as TextView).apply {
                //调整大小
                text = SpannableString(info.finishedWordsShort).apply {
                    // The scale factor is the ratio of dimension kl to kk, so the "万" suffix is
                    // drawn at that size relative to the TextView's text size.
                    setSpan(
                            RelativeSizeSpan(
                                    this@DailyPunchPosterDialog.resources.getDimension(R.dimen.kl) / this@DailyPunchPosterDialog.resources.getDimension(R.dimen.kk)
                            ), info.finishedWordsShort.indexOf("万"),
                            info.finishedWordsShort.length,
                            0
                    )
                    //设置字体
                    setSpan(
                            CalligraphyTypefaceSpan(TypefaceUtils.load(this@DailyPunchPosterDialog.context!!.assets, "font/din_condensed_bold.ttf")),
                            0,
                            info.finishedWordsShort.indexOf("万"),
                            0
                    )
                }
            }
        }

        (findCachedView(R.id.articles) as TextView).text = info.finishedArticles.toString()
        (findCachedView(R.id.qr_code) as ImageView).setImageBitmap(
                CommonUtils.createQRCodeWithLogo(
                        info.article?.articleUrl ?: "",
                        (findCachedView(R.id.qr_code) as ImageView).layoutParams.width * 4,
                        BitmapFactory.decodeResource(resources, R.mipmap.a)
                )
        )

        // 配置完view, 等待渲染
        val contentView = layoutInflater.inflate(R.layout.ec, null, false)
        // This poster view is never attached to the window; it is only measured and drawn
        // offscreen in capturePoster once setInfo reports completion.
        contentView.findViewById<DailyPosterView>(R.id.poster).let {
            it.setInfo(info, object : OnPosterLoadListener {
                override fun onDone(success: Boolean) {
                    if (success) {
                        // The 100 ms delay and the isFinishing check keep capture from running on
                        // a dying activity; nothing is captured if the fragment's view is already
                        // null.
                        view?.postDelayed(
                                {
                                    activity?.let { act ->
                                        if (!act.isFinishing) {
                                            capturePoster(contentView, CommonUtils.getScreenWidth(act))
                                        }
                                    }
                                }, 100
                        )
                    } else {
                        // On failure no bitmap is produced, so the toast is shown and the loading
                        // indicator is hidden here instead of after saving.
                        Toast.makeText(context, R.string.ek, Toast.LENGTH_SHORT).show()
                        onLoadingChange(false)
                    }
                }
            })
        }
    }

    /**
     * 通过view截图
     */
    private fun capturePoster(v: View, width: Int) {
        // Exact screen width with unspecified height lets the content decide how tall the poster
        // is; measure and layout must both run before draw because the view has no parent.
        v.measure(
                makeMeasureSpec(width, MeasureSpec.EXACTLY),
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)

        val bmp = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // A new ARGB_8888 bitmap starts transparent, so it is filled white before drawing; the
        // JPEG written later keeps this background.
        canvas.drawColor(Color.WHITE)
        v.draw(canvas)

        // The bitmap is published on the UI thread right away, while posterThumbnailBytes stays
        // unset until the background task below finishes, so process can return a bitmap with null
        // bytes in between.
        posterBitmap = bmp

        //耗时
        AsyncTask.execute {
            BitmapUtil.toByteArray(bmp, 100).apply {
                posterThumbnailBytes = this
            }

            // save poster temporarily with jpg format for sharing
            if (posterFileNameTmp.isNotEmpty()) {
                val tmpFileName = posterFileNameTmp
                val finalFileName = posterFileName

                try {
                    // The JPEG goes to the temporary path first and is renamed to posterFileName
                    // only after the stream is flushed and closed, so the share path sees a
                    // finished file.
                    FileOutputStream(tmpFileName).use { tmpFileOutStream ->
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, tmpFileOutStream)
                        tmpFileOutStream.flush()
                    }
                    val fileTmp = File(tmpFileName)
                    if (fileTmp.exists()) {
                        fileTmp.renameTo(File(finalFileName))
                    }
                } catch (e: Exception) {
                    // Write or rename errors are only logged; the pending share below still runs.
                    Log.e(TAG, "preparePosterPicture: $e")
                }
            }

            // A share requested before the bytes were ready runs here, on the background thread,
            // after posterThumbnailBytes is set and the poster file is saved.
            pendingShare?.let {
                //执行等待中的分享并结束加载
                it.run()
                // Cleared after running so the queued share fires once; onLoadingChange posts to
                // the UI thread, so calling it from this worker is allowed.
                pendingShare = null
                onLoadingChange(false)
            }
        }
    }

    /**
     * Returns null without caching while the fragment has no view; a null from findViewById is
     * stored but looked up again next time, since a cached null counts as a miss. Callers cast the
     * result directly.
     */
    protected fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            view?.let {
                v = it.findViewById(id)
                viewCache?.put(id, v)
            }
        }
        return v
    }

    protected fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Layout inflated for the dialog; the poster content itself comes from layout ec in
     * bindDakaInfo.
     */
    override fun onLayoutId(): Int {
        return R.layout.c2
    }

    /**
     * Keeps the base parameters but marks them as an image share pointing at the saved poster
     * file; returns null if the base returns null.
     */
    override fun onCreateShareParams(): ShareParams? {
        return super.onCreateShareParams()?.apply {
            type = ShareParams.ShareType.IMAGE
            imagePath = posterFileName
        }
    }

    /**
     * Ignores the context and returns whatever capture has produced so far, either value possibly
     * null.
     */
    override fun process(context: Context?): Pair<Bitmap?, ByteArray?> {
        return Pair(posterBitmap, posterThumbnailBytes)
    }

    /**
     * Maps each of the five share channels to its icon in this dialog's layout.
     */
    override fun retrieveShareViews(): HashMap<ShareChannel, View> {
        return HashMap<ShareChannel, View>(5).apply {
            this[ShareChannel.WEIXIN] = findCachedView(R.id.we_chat) as ImageView
            this[ShareChannel.WEIXIN_CIRCLE] = findCachedView(R.id.we_chat_blog) as ImageView
            this[ShareChannel.WEIBO] = findCachedView(R.id.weibo) as ImageView
            this[ShareChannel.QQ] = findCachedView(R.id.qq) as ImageView
            this[ShareChannel.QZONE] = findCachedView(R.id.qq_zone) as ImageView
        }
    }

    /**
     * Posted because capturePoster's background task calls this off the main thread.
     */
    override fun onLoadingChange(start: Boolean) {
        post {
            (findCachedView(R.id.loading_view) as GifImageView).visibility = if (start) View.VISIBLE else View.GONE
        }
    }

    /**
     * Binding happens only when dakaInfo is present; otherwise the poster stays empty and only a
     * log line is written.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.punch_poster).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        dakaInfo?.let {
            bindDakaInfo(it)
        } ?: run {
            Log.e(TAG, "onViewCreated: info null")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * Stores the info under "punch_info" and the style flag under "custom_style" in the
         * fragment arguments.
         */
        fun newInstance(info: DakaInfo?, customStyle: Boolean = false): DailyPunchPosterDialog {
            return DailyPunchPosterDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("punch_info", info)
                    putBoolean("custom_style", customStyle)
                }
            }
        }

        private val TAG = DailyPunchPosterDialog::class.java.simpleName
    }
}
