/*
 * Base for dialogs that share through a ShareDelegate: subclasses supply the layout, one view per
 * share channel and the share params. The delegate is built in onCreate, and every visible channel
 * view is wired to it in onViewCreated. A click either shares at once or, for an image share whose
 * poster bitmap and thumbnail are not both set, stores a PendingShare and reports loading so the
 * subclass can replay the click once the poster is ready. Outcomes return through a weakly held
 * listener wrapper, which clears awaitingShareResult, shows a toast and, on success, reports the
 * share through LuckyEnvelopeApi and may open a RedPocketDialog with the returned token.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.auth.ShareAppChecker
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.control.auth.share.ShareDelegate
import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.control.util.CommonUtils
import com.cyvofen.ireading.control.util.PathUtil
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.util.throttleFirstClick
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min
import lib.app.reading.model.network.LuckyEnvelopeApi

abstract class BasePunchDialog: FixedSizeDialog(), OnShareInteraction, ShareDelegate.ImageProcess {
    protected val networkHelper: SuspendHelper by lazy { SuspendHelper() }

    protected var albumId = 0

    private var loading: Boolean = false

    /**
     * Takes the smaller of the screen width and the o2 dimension; the activity must be attached,
     * or activity!! throws.
     */
    protected fun getPossiblePosterWidth(): Int =
            min(CommonUtils.getScreenWidth(activity!!), resources.getDimensionPixelSize(R.dimen.o2))


    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private lateinit var mShareDelegate: ShareDelegate

    protected var everPunchedSucceeded = false

    /**
     * Built lazily, so the timestamp is fixed at first access and later reads return the same path
     * for this dialog. It falls back to an empty string when getCyvofenAppRoot returns null.
     */
    protected val posterFileName: String by lazy {
        PathUtil.getCyvofenAppRoot()
                ?.let { it + File.separator + "punch_share_poster_${System.currentTimeMillis()}.jpg" }
                ?: ""
    }

    /**
     * The name is fixed, so each write to this path replaces the previous temporary poster.
     */
    protected val posterFileNameTmp: String by lazy {
        PathUtil.getCyvofenAppRoot()
                ?.let { it + File.separator + "punch_share_poster_tmp.jpg" }
                ?: ""
    }

    protected var posterBitmap: Bitmap? = null
    protected var posterThumbnailBytes: ByteArray? = null

    protected var pendingShare: PendingShare? = null

    /**
     * True from a share's start until the listener hears how it ended; the host forwards its
     * activity results to this dialog only then.
     */
    private var awaitingShareResult = false

    fun hasPendingResult(): Boolean = awaitingShareResult

    abstract val punchSuccessType: Int

    abstract val redPocketDescription: String

    /**
     * The tag lookup keeps a second success callback from stacking another red pocket dialog over
     * the first.
     */
    private fun showRedPocketDialog(luckyToken: String) {
        if (childFragmentManager.findFragmentByTag("red_pocket") == null) {
            val dialog = RedPocketDialog.newInstance(luckyToken, redPocketDescription)
            dialog.show(childFragmentManager, "red_pocket")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // mShareDelegate is lateinit and set in onCreate, so a result delivered before onCreate
        // would throw.
        mShareDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.getBoolean(ARG_CUSTOM_STYLE, false)) {
                // The g6 style is applied only when the caller set ARG_CUSTOM_STYLE to true.
                setStyle(STYLE_NO_TITLE, R.style.g6)
            }
        }

        // A null activity is not an AppCompatActivity either, so it also reaches the throw.
        activity.also {
            if (it is AppCompatActivity) {
                mShareDelegate = ShareDelegate.create(it)
                        .setImageProcessor(this)
                        .setListener(ShareListenerWrapper(this))
            } else {
                throw RuntimeException("Attached activity has to be AppCompatActivity")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(onLayoutId(), container, false)
    }

    @LayoutRes
    abstract fun onLayoutId(): Int

    abstract fun onCreateShareParams() : ShareParams?

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // Runs after the base dismissal handling, so the extra listener sees an already dismissed
        // dialog.
        di?.let { onDismissListener?.onDismiss(it) }
    }

    open fun onLoadingChange(loading: Boolean) {
    }

    protected fun post(r: () -> Unit) {
        // Does nothing when the view has not been created yet or is already destroyed.
        view?.post(r)
    }

    /**
     * The default supplies no processed image; subclasses override this to hand the delegate a
     * bitmap and thumbnail.
     */
    override fun process(context: Context?): Pair<Bitmap?, ByteArray?>? {
        return null
    }

    abstract fun retrieveShareViews() : HashMap<ShareChannel, View>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        retrieveShareViews().forEach {
            // Views of channels whose app is not installed are hidden and never get a click
            // handler.
            if (ShareAppChecker.isAppInstalled(activity, it.key)) {
                // Repeat clicks are throttled within a 1000 ms window, which keeps a double tap
                // from starting two shares.
                it.value.throttleFirstClick(1000L) { _ ->
                    if (posterBitmap != null && posterThumbnailBytes != null) {
                            share(it.key)

                            return@throttleFirstClick
                    }

                    // On this path onCreateShareParams runs here and again inside share, so it is
                    // called twice.
                    val shareParams = onCreateShareParams()

                    if (shareParams?.type == ShareParams.ShareType.IMAGE) {
                        // The poster is not ready yet: remember the click and replay it later
                        pendingShare = PendingShare(it.value)
                        onLoadingChange(true)
                    } else {
                        share(it.key)
                    }
                }
            } else {
                it.value.visibility = View.GONE
            }
        }
    }


    fun setExtraDismissListener(listener: DialogInterface.OnDismissListener?): BasePunchDialog {
        this.onDismissListener = listener
        return this
    }

    protected fun share(channel: ShareChannel) {
        // Params are rebuilt at share time, so they reflect the current poster state. The flag is
        // raised before the delegate starts, so results arriving during the share reach this
        // dialog.
        mShareDelegate.setParams(onCreateShareParams())
        awaitingShareResult = true
        mShareDelegate.share(channel)
    }

    /**
     * Holds the dialog weakly, so the delegate keeping its listener does not keep a dismissed
     * dialog alive.
     */
    private class ShareListenerWrapper(dialog: BasePunchDialog) : ShareDelegate.OnShareListener  {

        private val dialogReference: WeakReference<BasePunchDialog> = WeakReference(dialog)
        override fun onShareStart() {

        }

        override fun onShareSend(channel: ShareChannel?) {

        }

        override fun onShareSuccess(channel: ShareChannel?) {
            dialogReference.get()?.let { dialog ->
                dialog.awaitingShareResult = false
                // The flag is cleared even when the activity is gone; only the toast, the report
                // and the subclass callback need a live activity.
                if (dialog.activity != null && !dialog.activity!!.isFinishing) {
                    Toast.makeText(dialog.requireContext(), R.string.na, Toast.LENGTH_SHORT).show()
                    // A null channel is reported as an empty name. A red pocket is shown only when
                    // the response carries a non-empty token.
                    dialog.networkHelper.post({ LuckyEnvelopeApi().shareSucceeded(dialog.punchSuccessType, dialog.albumId, channel?.name ?: "") }, { info ->
                        val token = info?.luckyToken
                        if (!TextUtils.isEmpty(token)) {
                            dialog.showRedPocketDialog(token!!)
                        }
                    })
                    dialog.onShareSuccess(channel)
                }
            }
        }

        override fun onShareCancel() {
            dialogReference.get()?.let { dialog ->
                dialog.awaitingShareResult = false
                if (dialog.activity != null && !dialog.activity!!.isFinishing) {
                    Toast.makeText(dialog.requireContext(), R.string.n9, Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * An error only logs and clears the flag, with no toast, unlike success and cancel.
         */
        override fun onShareError(channel: ShareChannel?, e: Throwable?) {
            Log.d(TAG, "onShareError: ${e?.toString()}")
            dialogReference.get()?.awaitingShareResult = false
        }
    }

    /**
     * run posts a click on the stored view, which re-enters the click handler; once the poster
     * bitmap and thumbnail are set, that click shares immediately.
     */
    protected inner class PendingShare(private val view: View?): Runnable {
        override fun run() {
            post { view?.performClick() }
        }
    }

    companion object {
        private val TAG = BasePunchDialog::class.java.simpleName

        const val ARG_CUSTOM_STYLE = "custom_style"

        const val ARG_PUNCH_INFO = "punch_info"
    }
}
