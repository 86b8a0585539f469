/*
 * Shows a loading dialog that cannot be cancelled, with an animated GIF and an optional tip text
 * on a transparent window. The tip is kept in mMessage, which setMessage fills or onCreate takes
 * from the arguments written by newInstance. onViewCreated then copies it into the tip view. Once
 * the view exists, setMessage writes straight to the view. The GIF is started or stopped as the
 * fragment is shown or hidden.
 */
package com.cyvofen.ireading.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvofen.ireading.R
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class LoadingDialog : BaseDialogFragment() {

    private var mMessage: String? = null

    /**
     * Looked up on first access, which needs the view to exist; later calls reuse the same
     * drawable.
     */
    private val loadingDrawable: GifDrawable by lazy {
        requireView().findViewById<GifImageView>(R.id.loading_view).drawable as GifDrawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A message set before creation wins over the one from the arguments
        arguments?.getString(ARG_MESSAGE)?.run {
            if (isNotEmpty() && mMessage.isNullOrEmpty())
                mMessage = this
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_loading, container)
    }


    fun setMessage(msg: String) {
        mMessage = msg
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.tv_tip).text = msg
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadingDrawable.start()
        } else {
            loadingDrawable.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        // A null or empty message is shown as an empty string.
        view.findViewById<TextView>(R.id.tv_tip).text =
                if (mMessage.isNullOrEmpty()) "" else mMessage
    }

    companion object {
        private const val ARG_MESSAGE = "message"
        private val TAG = LoadingDialog::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun newInstance(message: String = ""): LoadingDialog {
            return LoadingDialog().apply {
                // An empty message leaves arguments unset, so onCreate finds nothing and the tip
                // stays blank unless setMessage is called.
                if (message.isNotEmpty())
                    arguments = Bundle().apply { putString(ARG_MESSAGE, message)}
            }

        }

    }


}
