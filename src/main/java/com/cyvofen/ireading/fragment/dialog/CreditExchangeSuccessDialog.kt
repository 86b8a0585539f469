/*
 * Shows a centered, non-cancelable dialog that reports an exchanged money amount and offers to
 * open a web page. newInstance stores the amount in the arguments. onContentCreated formats that
 * amount into a string resource and writes it into the money_value view. A positive click launches
 * WebPageLauncher with a titled address.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher

class CreditExchangeSuccessDialog : BaseCommonDialog() {

    companion object {

        /**
         * Must match the key read in onContentCreated, or getInt falls back to 0.
         */
        private const val ARG_MONEY = "money"

        @JvmStatic
        fun newInstance(money: Int): CreditExchangeSuccessDialog {
            val dialog = CreditExchangeSuccessDialog()
            val args = Bundle()
            args.putInt(ARG_MONEY, money)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.c0
    }

    override fun onLocation(): Location {
        return Location.CENTER
    }

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        // When either the content view or the arguments are null, the money text keeps its layout
        // default.
        view?.run {

            val args = arguments
            args?.run {
                // The first character is drawn slightly smaller than the amount
                val text = SpannableString(getString(R.string.hx, getInt(ARG_MONEY).toString()))
                // The span covers only index 0 to 1, so only the first character of the formatted
                // text is scaled to 0.8.
                text.setSpan(RelativeSizeSpan(0.8f), 0, 1, 0)
                findViewById<TextView>(R.id.money_value).text = text

            }
        }
    }

    override fun onConfigureNegative(v: Button): Boolean {
        super.onConfigureNegative(v)

        v.text = "暂时不要"
        v.setTextColor(resources.getColor(R.color.f1))
        return true
    }

    override fun onConfigurePositive(v: Button): Boolean {
        super.onConfigurePositive(v)

        v.text = "立即使用"
        return true
    }

    override fun onPositiveClick(v: Button) {
        // The page title comes from a string resource, while the address is a fixed literal passed
        // as the third argument.
        WebPageLauncher.open(this.context, getString(R.string.co), "https://shop.example/?trace=app")
    }

    /**
     * Returning false overrides the base answer, so the dialog reports itself as not cancelable.
     */
    override fun onCancelable(): Boolean {
        return false
    }

}
