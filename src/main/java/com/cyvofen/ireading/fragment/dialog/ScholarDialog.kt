package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

/**
 * Tells a reader who is not a scholar member that the content is for scholar members; joining opens
 * the membership page.
 */
open class ScholarDialog : FixedSizeDialog() {

    /** The dialog's layout: its close and join buttons are scholar_dialog_close and scholar_dialog_join. */
    protected open val layoutId = R.layout.dialog_scholar

    private var listener: (() -> Unit)? = null

    /**
     * Called when the reader chooses to join, before the page opens. Returns this for chaining.
     */
    fun setListener(listener: () -> Unit): ScholarDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.scholar_dialog_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.scholar_dialog_join).setOnClickListener {
            listener?.invoke()
            WebPageLauncher.open(context, getString(R.string.scholar_membership_page),
                    "https://app.example/react_reading/mine/scholar_member?ts=" + System.currentTimeMillis(),
                    false, false)
            dismiss()
        }
    }
}
