/*
 * Shows a full-screen red packet dialog that drops in from above and lets the user open it with a
 * network request keyed by a lucky token. On success it shows the credits won; otherwise it shows
 * the server's error tip. The token is read in onCreate from saved state, or failing that from the
 * arguments that newInstance sets. Views come from a lazily filled id-to-view cache that only
 * works once the view exists and is emptied in onDestroyView, where any pending open request is
 * also unsubscribed. Dismissing slides whichever card is visible off the bottom and hands the view
 * to dialogHelper.
 */
package com.cyvofen.ireading.control.activity.redpacket

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvofen.client.business.util.animation.Easing
import com.cyvofen.client.business.util.animation.ElasticInterpolator
import com.cyvofen.client.business.widget.FullDialogFragment
import com.cyvofen.client.core.util.DensityUtils
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.data.HttpHelper
import pl.droidsonroids.gif.GifImageView
import rx.Subscription
import java.util.HashMap

class RedPacketFragment : FullDialogFragment(), View.OnClickListener {

    private var mLuckyToken: String? = null

    private var mOpenPacketSubscription: Subscription? = null

    private var viewCache: HashMap<Int, View?>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins when it holds the key. Otherwise the arguments are used, and the !!
        // throws if the fragment was built without arguments.
        mLuckyToken = savedInstanceState?.getString(ARG_LUCKY_TOKEN) ?: arguments!!.getString(ARG_LUCKY_TOKEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater?.inflate(R.layout.bm, container)
        dialogHelper.setup(v)

        setClickDismissEnabled(false)
        // Together with onCreateDialog, this keeps back presses and outside touches from
        // cancelling, so the close buttons and exchange are the only ways out.
        setCancelable(false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound here rather than in onCreateView because findCachedView returns null until
        // getView() is set. A layout lacking any of these ids makes the !! throw.
        findCachedView(R.id.closePacket)!!.setOnClickListener(this)
        findCachedView(R.id.closePacketOpen)!!.setOnClickListener(this)
        findCachedView(R.id.redPacketToOpen)!!.setOnClickListener(this)
        findCachedView(R.id.exchange)!!.setOnClickListener(this)
        popupContent()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        dialogHelper.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending open request from updating views after the cache below has been cleared.
        if (mOpenPacketSubscription != null && !mOpenPacketSubscription!!.isUnsubscribed) {
            mOpenPacketSubscription!!.unsubscribe()
        }
        clearViewCache()
    }

    override fun dismiss() {
        dismissContent()
        // Starts the slide-out animation, then passes the view to dialogHelper.release. This
        // override does not call super.dismiss.
        dialogHelper.release(view)
    }

    override fun onClick(v: View?) {
        if (v == findCachedView(R.id.closePacket) || v == findCachedView(R.id.closePacketOpen)) {
            dismiss()
        } else if (v == findCachedView(R.id.redPacketToOpen)) {
            openRedPacket()
        } else if (v == findCachedView(R.id.exchange)) {
            exchange()
        }
    }

    /**
     * Sets the pivot at screen centre and parks the packet one screen height above. For example, a
     * 1920 px screen gives translationY -1920, which eases elastically to 0 over 400 ms after a
     * 400 ms delay.
     */
    private fun popupContent() {
        // 准备动画相关属性
        (findCachedView(R.id.redPacket) as RelativeLayout).pivotX = DensityUtils.getScreenWidth(activity) / 2f
        (findCachedView(R.id.redPacket) as RelativeLayout).pivotY = DensityUtils.getScreenHeight(activity) / 2f
        (findCachedView(R.id.redPacket) as RelativeLayout).translationY = (-DensityUtils.getScreenHeight(activity)).toFloat()

        // 开始动画
        (findCachedView(R.id.redPacket) as RelativeLayout).animate()
                .translationY(0f)
                .setInterpolator(ElasticInterpolator(Easing.Type.OUT, 0f, .65f))
                .setDuration(400)
                .setStartDelay(400)
                .start()
    }

    private fun openRedPacket() {
        // Cancelling any earlier request means repeated taps leave a single live subscription
        // updating the views.
        if (mOpenPacketSubscription != null && !mOpenPacketSubscription!!.isUnsubscribed) {
            mOpenPacketSubscription!!.unsubscribe()
        }
        (findCachedView(R.id.redPacketToOpen) as ImageView).visibility = View.GONE
        (findCachedView(R.id.redPacketOpening) as GifImageView).visibility = View.VISIBLE

        // On errorCode 0 the closed packet is swapped for the opened one showing the credits.
        // Otherwise the server message goes into the tip. On a request failure the open button is
        // shown again so the user can retry.
        mOpenPacketSubscription = HttpHelper.commonApiOpenLuckyEnvelope(mLuckyToken).subscribe({ envelope ->
            if (envelope.errorCode == 0) {
                (findCachedView(R.id.redPacket) as RelativeLayout).visibility = View.GONE
                (findCachedView(R.id.redPacketOpen) as RelativeLayout).visibility = View.VISIBLE
                (findCachedView(R.id.scoreNumber) as TextView).text = envelope.aquiredCredits.toString()
            } else {
                (findCachedView(R.id.tip) as TextView).text = envelope.errorMsg
            }

        }, {
            it.printStackTrace()
            (findCachedView(R.id.redPacketOpening) as GifImageView).visibility = View.GONE
            (findCachedView(R.id.redPacketToOpen) as ImageView).visibility = View.VISIBLE
        })
    }

    private fun exchange() {
        dismiss()
        // The dialog is dismissed before the credit page opens.
        WebPageLauncher.open(requireActivity(), "兑换现金优惠券",
                "https://app.example/react_reading/mine/credit")
    }

    private fun dismissContent() {
        // 准备动画相关属性
        val content = if ((findCachedView(R.id.redPacket) as RelativeLayout).visibility == View.VISIBLE)
            findCachedView(R.id.redPacket) as RelativeLayout
        else
            findCachedView(R.id.redPacketOpen) as RelativeLayout
        content.pivotX = DensityUtils.getScreenWidth(activity) / 2f
        content.pivotY = DensityUtils.getScreenHeight(activity) / 2f
        // Resets the card to its resting place so the slide-down, by one screen height at
        // acceleration factor 3 over 300 ms, starts from there.
        content.translationY = 0f

        // 开始动画
        content.animate()
                .translationY(DensityUtils.getScreenHeight(activity).toFloat())
                .setInterpolator(AccelerateInterpolator(3f))
                .setDuration(300)
                .setStartDelay(0)
                .start()
    }

    /**
     * Emptying the map forces fresh lookups, since cached views belong to the view hierarchy being
     * destroyed.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Hits return the stored view. A miss searches getView() and stores the result. A null result
     * is re-searched on every call, and before the view exists nothing is stored.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            if (getView() != null) {
                view = getView()!!.findViewById(id)
                viewCache!![id] = view
            }
        }
        return view
    }

    companion object {

        const val ARG_LUCKY_TOKEN = "lucky_token"

        /**
         * The token travels in the arguments, where onCreate falls back to reading it.
         */
        fun newInstance(luckyToken: String): RedPacketFragment {
            val fragment = RedPacketFragment()
            val args = Bundle()
            args.putString(ARG_LUCKY_TOKEN, luckyToken)
            fragment.arguments = args
            return fragment
        }
    }
}
