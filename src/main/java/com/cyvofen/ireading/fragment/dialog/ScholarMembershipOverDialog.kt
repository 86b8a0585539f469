package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

/**
 * Tells a user whose scholar membership has run out; renewing opens the membership page.
 */
class ScholarMembershipOverDialog : FixedSizeDialog() {

    private var onConfirm: (() -> Unit)? = null

    /**
     * Called when the user chooses to renew, before the page opens. Returns this for chaining.
     */
    fun setOnConfirm(onConfirm: () -> Unit): ScholarMembershipOverDialog {
        this.onConfirm = onConfirm
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_scholar_membership_over, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.scholar_over_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.scholar_over_renew).setOnClickListener {
            onConfirm?.invoke()
            WebPageLauncher.open(context, getString(R.string.scholar_membership_page),
                    "https://app.example/react_reading/mine/scholar_member?ts=" + System.currentTimeMillis(),
                    false, false)
            dismiss()
        }
    }
}
