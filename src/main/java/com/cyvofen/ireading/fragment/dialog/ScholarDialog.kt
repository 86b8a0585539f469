package com.cyvofen.ireading.fragment.dialog

/**
 * The scholar dialog as its callers name it: [ScholarRightDialog], whose pay button opens the
 * membership page, with one listener called when the reader chooses to join.
 */
open class ScholarDialog : ScholarRightDialog() {

    /**
     * Called when the reader chooses to join, before the page opens. Returns this for chaining.
     */
    fun setListener(listener: () -> Unit): ScholarDialog {
        setOnScholarRightInteraction(object : OnScholarRightInteraction {
            override fun onScholarPendingPay() = listener()
        })
        return this
    }
}
