/*
 * Fills a daily check-in share card from a DakaInfo and tells the inherited share logic which view
 * belongs to each share channel. newInstance stores the DakaInfo as a Serializable under
 * "punch_info", along with a custom_style flag. The dakaInfo property read in onViewCreated comes
 * from DailyPunchWrapper. onViewCreated binds the cover, avatar, quote, name, day, word and
 * article counts, giving the word count a number font and a shrunken unit suffix.
 * retrieveShareViews looks views up through requireView, so it only works while the view exists.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.view.widget.NumberAnimTextView
import com.makeramen.roundedimageview.RoundedImageView
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import java.io.Serializable

class DailyPunchDialog : DailyPunchWrapper() {

    companion object {

        /**
         * A null dakaInfo is stored as null. A non-null one must implement Serializable, or the
         * cast throws ClassCastException.
         */
        fun newInstance(dakaInfo: DakaInfo?, customStyle: Boolean = false): DailyPunchDialog {
            val dialog = DailyPunchDialog()
            val args = Bundle()
            args.putSerializable("punch_info", dakaInfo as Serializable?)
            args.putBoolean("custom_style", customStyle)
            dialog.arguments = args
            return dialog
        }

    }

    override fun retrieveShareViews(): HashMap<ShareChannel, View> {
        // The capacity of 5 matches the five channels put below.
        val views = HashMap<ShareChannel, View>(5)

        // requireView throws IllegalStateException if it is called before the view is created or
        // after it is destroyed.
        views[ShareChannel.WEIXIN] = requireView().findViewById(R.id.we_chat)
        views[ShareChannel.WEIXIN_CIRCLE] = requireView().findViewById(R.id.we_chat_blog)
        views[ShareChannel.WEIBO] = requireView().findViewById(R.id.weibo)
        views[ShareChannel.QQ] = requireView().findViewById(R.id.qq)
        views[ShareChannel.QZONE] = requireView().findViewById(R.id.qq_zone)

        return views
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When dakaInfo is null, every field keeps its layout default and only the close listener
        // below is attached.
        dakaInfo?.let {
            // A null article or thumbnail is passed through as null, and R.drawable.l_ is given as
            // the placeholder.
            PicassoUtil.loadImage(view.findViewById<RoundedImageView>(R.id.cover), it.article?.thumbnail, R.drawable.l_)
            PicassoUtil.loadUserImage(context, view.findViewById<RoundedImageView>(R.id.avatar), it.uavatar)
            view.findViewById<TextView>(R.id.tip_desc).apply {
                text = it.article?.goldenSaying
            }

            view.findViewById<TextView>(R.id.name).apply {
                text = it.uname
            }

            view.findViewById<TextView>(R.id.days).apply {
                text = "${it.finishedDays}"
            }

            // Equal strings mean the count was not abbreviated. For example, 8500 with short form
            // "8500" takes this branch and the whole number gets the number font.
            if (it.finishedWordsShort.equals("${it.finishedWords}", ignoreCase = true)) {
                view.findViewById<NumberAnimTextView>(R.id.words).apply {
                    val string = SpannableString("${it.finishedWords}")
                    // context!! throws if the fragment is detached when this runs.
                    val typeface = TypefaceUtils.load(this@DailyPunchDialog.context!!.assets, "font/din_condensed_bold.ttf")
                    string.setSpan(CalligraphyTypefaceSpan(typeface), 0, "${it.finishedWords}".length, 0)
                    text = string
                }
            } else {
                // Shrink the "万" unit suffix and draw the digits before it in the number font
                view.findViewById<NumberAnimTextView>(R.id.words).apply {
                    // For an abbreviated count such as short form "1.2万", the text is split at the
                    // index of 万. The digits "1.2" get the number font and "万" onward gets scaled.
                    val string = SpannableString(it.finishedWordsShort)
                    // The scale is the ratio of two dimension resources. If kl were 12 and kk 24,
                    // the suffix would draw at half size.
                    val ratio = this@DailyPunchDialog.resources.getDimension(R.dimen.kl) / this@DailyPunchDialog.resources.getDimension(R.dimen.kk)
                    string.setSpan(RelativeSizeSpan(ratio), it.finishedWordsShort.indexOf("万"), it.finishedWordsShort.length, 0)
                    val typeface = TypefaceUtils.load(this@DailyPunchDialog.context!!.assets, "font/din_condensed_bold.ttf")
                    // The font span ends where 万 starts, so the digits and the unit never share a
                    // span.
                    string.setSpan(CalligraphyTypefaceSpan(typeface), 0, it.finishedWordsShort.indexOf("万"), 0)
                    setText(string)
                }
            }

            view.findViewById<TextView>(R.id.articles).apply {
                text = "${it.finishedArticles}"
            }
        }

        // The close listener is attached even when dakaInfo is null, so the card can always be
        // dismissed.
        view.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }

    }

    override fun onLayoutId(): Int {
        return R.layout.c1
    }
}
