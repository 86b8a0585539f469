/*
 * Shows a fixed-size dialog whose close icon dismisses it and whose pay label opens a member web
 * page, notifies listeners, then dismisses. Two optional listeners receive the pay event: one
 * taken from the host context in onAttach, one set through a chainable setter.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

open class ScholarRightDialog : FixedSizeDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.c7, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ResourceIds.Id.close).setOnClickListener { dismiss() }
        val pay = view.findViewById<TextView>(ResourceIds.Id.pay_member)
        pay.setOnClickListener {
            // The ts query holds the current milliseconds, so each click builds a distinct URL.
            WebPageLauncher.open(context, getString(R.string.hy),
                    "https://app.example/react_reading/mine/scholar_member?ts=" + System.currentTimeMillis(),
                    false, false, R.drawable.nq)
            // The host listener fires first, then the explicit one; either may be null, and one
            // object set as both is called twice.
            interaction?.onScholarPendingPay()
            interactionExtra?.onScholarPendingPay()
            dismiss()
        }
    }

    /**
     * Returns this for chaining and replaces any earlier explicit listener.
     */
    fun setOnScholarRightInteraction(i: OnScholarRightInteraction): ScholarRightDialog {
        this.interactionExtra = i
        return this
    }

    // Listener provided by the host context
    private var interaction: OnScholarRightInteraction? = null

    // Listener set explicitly by the caller
    private var interactionExtra: OnScholarRightInteraction? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement the interface leaves interaction null, so only the
        // explicit listener fires.
        if (context is OnScholarRightInteraction) {
            interaction = context
        }
    }

    interface OnScholarRightInteraction {

        fun onScholarPendingPay()
    }
}
