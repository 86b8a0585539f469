package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvofen.ireading.R

/**
 * Tells a user whose scholar membership has run out; renewing opens the membership page, as joining
 * does in [ScholarDialog].
 */
class ScholarMembershipOverDialog : ScholarDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_scholar_membership_over, container, false)
    }

    /**
     * Called when the user chooses to renew, before the page opens. Returns this for chaining.
     */
    fun setOnConfirm(onConfirm: () -> Unit): ScholarMembershipOverDialog {
        setListener(onConfirm)
        return this
    }
}
