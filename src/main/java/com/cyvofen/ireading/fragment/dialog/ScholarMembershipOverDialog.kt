package com.cyvofen.ireading.fragment.dialog

import com.cyvofen.ireading.R

/**
 * Tells a user whose scholar membership has run out; renewing opens the membership page, as joining
 * does in [ScholarDialog].
 */
class ScholarMembershipOverDialog : ScholarDialog() {

    override val layoutId = R.layout.dialog_scholar_membership_over

    /**
     * Called when the user chooses to renew, before the page opens. Returns this for chaining.
     */
    fun setOnConfirm(onConfirm: () -> Unit): ScholarMembershipOverDialog {
        setListener(onConfirm)
        return this
    }
}
