/*
 * Shows one article of a plan as a card, built from an ArticleInfoNew and an index that
 * newInstance stores in the fragment arguments. In onViewCreated the cover is sized to a 16:9 box
 * derived from screen width, the image is loaded, and the text fields and read marker are filled.
 * A click goes first to the optional listener given to setArticleReadingListener; if that returns
 * true the click stops there, otherwise startReading gets the article's id, titles and cover.
 */
package com.cyvofen.ireading.fragment.plan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PicassoUtil
import com.cyvofen.ireading.data.entities.ArticleInfoNew

import com.squareup.picasso.Callback

class PlanArticleFragment : Fragment() {

    interface OnArticleReadingListener {
        fun onArticleClick(): Boolean
    }

    private var mOnArticleReadingListener: OnArticleReadingListener? = null

    /**
     * Screen width minus twice each of two dimension insets; lazy, so it is first read in
     * onViewCreated once the fragment is attached, since activity!! throws when no activity is
     * attached.
     */
    private val mCoverWidth: Int by lazy {
        CommonUtils.getScreenWidth(activity!!) - resources.getDimensionPixelSize(R.dimen.nq) * 2 -
                resources.getDimensionPixelSize(R.dimen.nu) * 2
    }
    /**
     * Keeps 16:9 and truncates, e.g. width 1000 gives 1000 / 16f = 62.5, times 9 = 562.5, stored
     * as 562.
     */
    private val mCoverHeight: Int by lazy {
        (mCoverWidth / 16f * 9).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            val articlesItem = getSerializable(ARG_ITEM)
            // If the argument is missing or of another type, nothing is filled and no click
            // listener is set.
            if (articlesItem is ArticleInfoNew) {
                requireView().findViewById<ImageView>(R.id.x1).layoutParams.width = mCoverWidth
                requireView().findViewById<ImageView>(R.id.x1).layoutParams.height = mCoverHeight
                PicassoUtil.loadImage(requireView().findViewById(R.id.x1), articlesItem.coverImg,
                        R.drawable.lx, object : Callback {
                    override fun onError(e: Exception) {
                        e.printStackTrace()
                    }

                    override fun onSuccess() {
                        // Safe calls skip the foreground if the fragment has no view by the time
                        // the load succeeds.
                        this@PlanArticleFragment.view?.findViewById<FrameLayout>(R.id.G4)?.let {
                            it.foreground = resources.getDrawable(R.drawable.d2)
                        }
                    }
                })
                requireView().findViewById<TextView>(R.id.A1).text = articlesItem.titleCn
                requireView().findViewById<TextView>(R.id.B1).text = articlesItem.title
                requireView().findViewById<TextView>(R.id.le).text = articlesItem.duration
                // getInt gives 0 when absent, and 0 or less leaves v9 unchanged; 3 shows "03", 12
                // shows "12".
                val index = getInt(ARG_INDEX)
                if (index > 0) {
                    requireView().findViewById<TextView>(R.id.v9).text = String.format("%02d", index)
                }

                view.setOnClickListener {
                    // The listener may consume the click
                    mOnArticleReadingListener?.let {
                        // A true result consumes the click and skips startReading.
                        if (it.onArticleClick()) return@setOnClickListener
                    }
                    // context!! throws if the click arrives while the fragment is detached.
                    startReading(context!!, articlesItem.articleId, articlesItem.titleCn,
                            articlesItem.title, articlesItem.coverImg)
                }

                requireView().findViewById<ImageView>(R.id.Xe).visibility = if (articlesItem.isRead)
                    View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The listener lives only in this field, not in arguments, so a fragment instance the system
     * recreates has none until it is set again.
     */
    fun setArticleReadingListener(listener: OnArticleReadingListener) {
        mOnArticleReadingListener = listener
    }

    companion object {
        private const val ARG_ITEM = "arg_item"
        private const val ARG_INDEX = "arg_index"

        @JvmStatic
        fun newInstance(articlesItem: ArticleInfoNew, index: Int): PlanArticleFragment {
            val fragment = PlanArticleFragment()
            val arguments = Bundle()
            arguments.putSerializable(ARG_ITEM, articlesItem)
            arguments.putInt(ARG_INDEX, index)
            fragment.arguments = arguments
            return fragment
        }
    }
}
