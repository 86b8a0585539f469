/*
 * Shows a grid of share channels and routes a tap either to the clipboard or to a share delegate.
 * Share parameters arrive through the fragment arguments, but an override of onCreateShareParams
 * takes precedence on each click. onCreate must run before any click, since it reads those
 * arguments and builds the delegate. The adapter filters the channel list once, keeping installed
 * apps plus the link option. Delegate callbacks come back through a weakly held wrapper that
 * forwards them to the listener set by the caller.
 */
package com.cyvofen.ireading.fragment.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareDelegate
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.auth.ShareAppChecker
import java.lang.ref.WeakReference

open class ShareDialog : BaseCommonDialog() {

    companion object {
        private const val ARG_SHARE_PARAMS = "arg_params"

        /**
         * 用分享参数创建分享对话框
         */
        @JvmStatic
        fun newInstance(params: ShareParams?): ShareDialog {
            // Params go into the arguments bundle rather than a field, so onCreate can read them
            // back; a null value is accepted and simply leaves nothing to share.
            val dialog = ShareDialog()
            val args = Bundle()
            args.putParcelable(ARG_SHARE_PARAMS, params)
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * 自定义分享参数的来源。分享时优先使用这里返回的参数，为空时才使用传入的参数。
     */
    open fun onCreateShareParams(): ShareParams? {
        // The base version returns null, so share falls back to the arguments; subclasses can
        // supply fresh params for each click.
        return null
    }

    /**
     * 缺省的分享参数，读取自传入的arguments
     */
    private var mShareParams: ShareParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mShareParams = arguments?.getParcelable(ARG_SHARE_PARAMS)
        // The host activity must be an AppCompatActivity or this cast throws; the listener is a
        // wrapper so delegate events reach mShareListener without the delegate holding the dialog
        // strongly.
        mShareDelegate = ShareDelegate.create(activity as AppCompatActivity).setListener(ShareListenerWrapper(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the delegate finish channel flows that report back through activity results; this
        // is a no-op if onCreate has not yet created the delegate.
        mShareDelegate?.onActivityResult(requestCode, resultCode, data)
    }

    private var mShareDelegate: ShareDelegate? = null

    private val clipboardDelegate by lazy {
        // Resolved on first use, which is the first LINK click, and it needs the dialog to be
        // attached to a context at that moment.
        context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private fun getClipboard(): ClipboardManager {
        return clipboardDelegate
    }

    override fun onConfigurePositive(v: Button): Boolean {
        super.onConfigurePositive(v)

        return false
    }

    override fun onLayoutId(): Int {
        return R.layout.c2
    }

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        view?.also {
            // The adapter decides which channels are available when it is built, so this happens
            // once for each content view.
            it.findViewById<RecyclerView>(R.id.eh).
                    adapter = ShareAdapter()
        }
    }

    inner class ShareHolder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.dh)
        val tip: TextView = itemView.findViewById<TextView>(R.id.fh)
    }

    inner class ShareAdapter : RecyclerView.Adapter<ShareHolder>() {
        /**
         * mShareTips and mChannels are parallel lists matched by index, so a new channel needs an
         * entry in both lists and a branch in the when block below.
         */
        private val mShareTips = arrayListOf(
                R.string.mu, //微信好友
                R.string.mv, //微信朋友圈
                R.string.mw, //新浪微博
                R.string.ms, //QQ
                R.string.mt, //QQ空间
                R.string.mx //分享链接
        )
        private val mChannels = arrayListOf(
                ShareChannel.WEIXIN,
                ShareChannel.WEIXIN_CIRCLE,
                ShareChannel.WEIBO,
                ShareChannel.QQ,
                ShareChannel.QZONE,
                ShareChannel.LINK
        )

        /**
         * Keys are the original indexes, put in ascending order, so keyAt(position) maps a visible
         * row back to its index in the lists. For example, if neither WeChat entry is installed,
         * the keys are {2,3,4,5} and row 0 shows WEIBO with mShareTips[2].
         */
        private val mAvailable: SparseArray<ShareChannel> = SparseArray()

        init {
            // Installation is checked only here, so an app installed while the dialog is open does
            // not appear until a new adapter is made.
            mChannels.forEachIndexed { index, channel ->
                // 只保留可用的分享频道，复制链接总是保留
                if (ShareAppChecker.isAppInstalled(activity, channel) || channel == ShareChannel.LINK)
                    mAvailable.put(index, channel)
            }
        }

        private fun onItemClick(channel: ShareChannel, view: View) {
            share(channel)
        }

        override fun onBindViewHolder(holder: ShareHolder, position: Int) {
            // 光标需要跳过不可用的分享频道
            val ipos = mAvailable.keyAt(position)
            // If no channel is found, the holder keeps whatever click listener and text it was
            // given on an earlier bind.
            val channel = mAvailable.get(ipos) ?: return
            holder.itemView.setOnClickListener {
                onItemClick(channel, it)
            }
            holder.tip.text = getString(mShareTips[ipos])

            // The else branch leaves the icon as the row layout inflated it.
            when (channel) {
                ShareChannel.WEIXIN -> {
                    holder.icon.setBackgroundResource(R.drawable.c0)
                    holder.icon.setImageResource(R.drawable.fg)
                }

                ShareChannel.WEIXIN_CIRCLE -> {
                    holder.icon.setBackgroundResource(R.drawable.c0)
                    holder.icon.setImageResource(R.drawable.ff)
                }

                ShareChannel.WEIBO -> {
                    holder.icon.setBackgroundResource(R.drawable.c1)
                    holder.icon.setImageResource(R.drawable.fi)
                }

                ShareChannel.QQ -> {
                    holder.icon.setBackgroundResource(R.drawable.by)
                    holder.icon.setImageResource(R.drawable.fa)
                }

                ShareChannel.QZONE -> {
                    holder.icon.setBackgroundResource(R.drawable.bz)
                    holder.icon.setImageResource(R.drawable.fc)
                }

                ShareChannel.LINK -> {
                    holder.icon.setBackgroundResource(R.drawable.bx)
                    holder.icon.setImageResource(R.drawable.f8)
                }

                else -> {

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHolder {
            return ShareHolder(layoutInflater.inflate(R.layout.dz, parent, false))
        }

        override fun getItemCount(): Int {
            // LINK is always kept, so the list has at least one row.
            return mAvailable.size()
        }
    }


    private var mShareListener: ShareDelegate.OnShareListener? = null
    /**
     * This listener receives the delegate events forwarded by ShareListenerWrapper; it can be set
     * or replaced at any time.
     */
    fun setShareListener(listener: ShareDelegate.OnShareListener) {
        mShareListener = listener
    }

    private fun share(channel: ShareChannel) {
        // If both sources return null, the click does nothing. LINK only copies params.url and
        // never goes through the delegate.
        val params = (onCreateShareParams() ?: mShareParams) ?: return
        if (channel == ShareChannel.LINK) {
            // The label "link" goes with the copied URL; nothing else in params is used for this
            // channel.
            getClipboard().setPrimaryClip(ClipData.newPlainText("link", params.url))
            Toast.makeText(context, R.string.n_, Toast.LENGTH_SHORT).show()
        } else {
            // Params are set again on every click, so a value from onCreateShareParams can differ
            // between taps.
            mShareDelegate?.setParams(params)
            mShareDelegate?.share(channel)
        }
    }

    private class ShareListenerWrapper(dialog: ShareDialog) : ShareDelegate.OnShareListener {
        /**
         * A weak reference means events that arrive after the dialog has been collected are
         * silently dropped.
         */
        private val reference: WeakReference<ShareDialog> = WeakReference(dialog)

        override fun onShareStart() {
            val dialog = reference.get() ?: return
            dialog.mShareListener?.onShareStart()
        }

        override fun onShareSend(target: ShareChannel?) {
            val dialog = reference.get() ?: return
            dialog.mShareListener?.onShareSend(target)
        }

        override fun onShareSuccess(target: ShareChannel?) {
            val dialog = reference.get() ?: return
            dialog.mShareListener?.onShareSuccess(target)

            var activity: Activity? = dialog.activity
            // The toast is shown only after forwarding, and only while the activity still exists
            // and is not finishing.
            if (activity != null && !activity.isFinishing) {
                Toast.makeText(dialog.requireContext(), R.string.na, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onShareError(target: ShareChannel?, e: Throwable?) {
            val dialog = reference.get() ?: return
            dialog.mShareListener?.onShareError(target, e)
        }

        override fun onShareCancel() {
            val dialog = reference.get() ?: return
            dialog.mShareListener?.onShareCancel()
        }
    }
}
