/*
 * Shows an album check-in poster dialog: it fills the on-screen card from a DakaPackageInfo, draws
 * a QR code for the album link, and renders a separate poster layout that is never attached to the
 * window into a bitmap for sharing. Control runs from onViewCreated to initViews, which waits for
 * AlbumPosterView to report its content loaded and then, after a short delay, calls
 * preparePosterPicture. That method stores the full bitmap at once, then on a background task
 * makes the thumbnail bytes, writes the JPEG that onCreateShareParams points to, and finally runs
 * any share that was waiting. View lookups go through a cache that is emptied in onDestroyView.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.control.auth.BitmapUtil
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.view.widget.AlbumCoverView
import com.cyvofen.ireading.view.widget.AlbumPosterView
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import java.io.File
import java.io.FileOutputStream
import pl.droidsonroids.gif.GifImageView

class AlbumPunchPosterDialog : AlbumPunchWrapper() {
    companion object {
        private val TAG = AlbumPunchPosterDialog::class.java.getSimpleName()

        /**
         * A null dakaPackageInfo may be passed. onViewCreated then only logs, and no poster is
         * built. customStyle defaults to false.
         */
        fun newInstance(dakaPackageInfo: DakaPackageInfo?, customStyle: Boolean = false): AlbumPunchPosterDialog {
            val dialog = AlbumPunchPosterDialog()
            val args = Bundle()
            args.putSerializable("punch_info", dakaPackageInfo)
            args.putBoolean("custom_style", customStyle)

            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Renders an offscreen view at an exact width with unbounded height. For example, a 1080-pixel
     * screen gives a bitmap 1080 wide and as tall as the content measures. The view must be
     * measured and laid out by hand because it has no parent.
     */
    private fun preparePosterPicture(v: View, width: Int) {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        v.measure(widthMeasureSpec, heightMeasureSpec)
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight())

        val bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill comes first, so transparent parts of the layout end up white in the
        // bitmap and in the JPEG.
        canvas.drawColor(Color.WHITE)
        v.draw(canvas)

        // This is set on the calling thread before the background work starts. process() can
        // therefore return the bitmap while posterThumbnailBytes is still null.
        posterBitmap = bitmap

        // Thumbnail creation, the file write and the pending share all run in order on one
        // background task. A share queued earlier only runs after the file exists, or after the
        // write has failed and been logged.
        AsyncTask.execute {
            // 制作缩略图
            posterThumbnailBytes = BitmapUtil.toByteArray(bitmap, 100)

            // 缓存长图
            if (!posterFileNameTmp.isEmpty()) {
                try {
                    // The JPEG is written to the temporary path first and renamed only when
                    // complete. posterFileName therefore never names a half-written file.
                    FileOutputStream(posterFileNameTmp).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }

                    val out = File(posterFileNameTmp)
                    if (out.exists()) {
                        out.renameTo(File(posterFileName))
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "preparePosterPicture: $e")
                }

            }

            // potential concurrency !!!
            pendingShare?.let {
                // This clears the pending share so it runs only once. It also hides the loading
                // indicator that was shown while the share waited.
                it.run()
                pendingShare = null
                onLoadingChange(false)
            }
        }


    }

    private fun initViews(info: DakaPackageInfo) {
        (findCachedView(Id.widget_album_cover) as? AlbumCoverView)?.setCoverUrl(info.packageImg)

        (findCachedView(Id.name) as TextView).text = info.uname

        (findCachedView(Id.days) as TextView).text = info.finishedDays.toString()

        // When the short form equals the full count, ignoring case, the number is shown as is,
        // entirely in the condensed bold font.
        if (info.finishedWordsShort.equals(info.finishedWords.toString(), ignoreCase = true)) {
            val spannableString = SpannableString(info.finishedWords.toString())

            val din_condensed_bold = TypefaceUtils.load(context!!.assets, "font/din_condensed_bold.ttf")
            spannableString.setSpan(CalligraphyTypefaceSpan(din_condensed_bold), 0, info.finishedWords.toString().length, 0)

            (findCachedView(Id.words) as TextView).text = spannableString
        } else {
            // The short form must contain 万. For "12.3万", the text before index 4 gets the bold
            // font, and "万" is scaled by the ratio of the two dimensions.
            val spannableString = SpannableString(info.finishedWordsShort)

            val smallM = resources.getDimension(R.dimen.kl) / resources.getDimension(R.dimen.kk)
            spannableString.setSpan(RelativeSizeSpan(smallM), info.finishedWordsShort.indexOf("万"), info.finishedWordsShort.length, 0)

            val din_condensed_bold = TypefaceUtils.load(context!!.assets, "font/din_condensed_bold.ttf")
            spannableString.setSpan(CalligraphyTypefaceSpan(din_condensed_bold), 0, info.finishedWordsShort.indexOf("万"), 0)

            (findCachedView(Id.words) as TextView).text = spannableString
        }

        (findCachedView(Id.articles) as TextView).text = info.finishedArticles.toString()

        (findCachedView(Id.album_name) as TextView).text = info.packageNameCn

        (findCachedView(Id.album_done_desc) as TextView).text = getString(R.string.fb, info.finishedDate)

        (findCachedView(Id.done_counts) as TextView).text = info.albumSerial.toString()

        val logoView = findCachedView(Id.qr_code) as ImageView
        val data = info.albumUrl
        // The QR bitmap is four times the view's layout width, so a width of 120 gives 480 pixels.
        // This relies on the layout giving an explicit pixel width.
        val widthPixels = logoView.layoutParams.width * 4
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.a)
        val foreground = resources.getColor(R.color.f1)
        val background = Color.TRANSPARENT
        logoView.setImageBitmap(CommonUtils.createQRCodeWithLogo(data, widthPixels, logo, foreground, background))

        // This layout is inflated without a parent and is only used as the source of the share
        // image.
        val posterView = layoutInflater.inflate(R.layout.e6, null, false)
        val albumPosterView = posterView.findViewById<AlbumPosterView>(Id.poster)
        albumPosterView.setInfo(info, object : OnPosterLoadListener {
            override fun onDone(success: Boolean) {
                if (success) {
                    // The 100 ms delay and the activity check are there because the poster is
                    // drawn after loading finishes. They stop rendering from happening once the
                    // dialog's activity is closing or has no view.
                    view?.postDelayed({
                        val activity = activity
                        if (activity != null && !activity.isFinishing) {
                            preparePosterPicture(posterView, CommonUtils.getScreenWidth(activity))
                        }
                    }, 100.toLong())
                } else {
                    Toast.makeText(context, R.string.ek, Toast.LENGTH_SHORT).show()

                    onLoadingChange(false)
                }
            }
        })
    }

    /**
     * Either value may be null if the poster has not been drawn yet or the thumbnail task has not
     * finished.
     */
    override fun process(context: Context?): Pair<Bitmap?, ByteArray?> {
        return Pair<Bitmap?, ByteArray?>(posterBitmap, posterThumbnailBytes)
    }

    /**
     * This maps a resource id to a view under the current root. It is created lazily and cleared
     * when the view is destroyed, so it never holds views from an old hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(Id.close).setOnClickListener { dismiss() }

        val info = dakaPackageInfo
        if (info == null) {
            Log.e(TAG, "onViewCreated: info null")
        } else {
            initViews(info)
        }
    }

    /**
     * This turns the inherited params into an image share of the cached JPEG. The file at
     * posterFileName exists only after the background write and rename have finished.
     */
    override fun onCreateShareParams(): ShareParams? {
        val params = super.onCreateShareParams()

        if (null != params) {
            params!!.type = ShareParams.ShareType.IMAGE
            params!!.imagePath = posterFileName
        }

        return params
    }

    override fun retrieveShareViews(): HashMap<ShareChannel, View> {
        val ret = HashMap<ShareChannel, View>(5)
        ret[ShareChannel.WEIXIN] = findCachedView(Id.we_chat) as ImageView
        ret[ShareChannel.WEIXIN_CIRCLE] = findCachedView(Id.we_chat_blog) as ImageView
        ret[ShareChannel.WEIBO] = findCachedView(Id.weibo) as ImageView
        ret[ShareChannel.QQ] = findCachedView(Id.qq) as ImageView
        ret[ShareChannel.QZONE] = findCachedView(Id.qq_zone) as ImageView
        return ret
    }

    /**
     * The change is wrapped in post because this is also called from the background task in
     * preparePosterPicture.
     */
    override fun onLoadingChange(loading: Boolean) {
        post {
            (findCachedView(Id.loading_view) as GifImageView)
                    .visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.bv
    }

    protected fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * This returns null before the view exists. A lookup that finds nothing is stored as null, and
     * the next call searches again.
     */
    protected fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![resId] as? View
        if (null == cached) {
            val root = view ?: return null
            cached = root.findViewById(resId)

            viewCache!![resId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
// 分享图 视图
