/*
 * Shows a centered dialog that confirms exchanging credit, taking a credit and a money amount
 * through its fragment arguments. newInstance packs both integers into a Bundle, and onCreate
 * copies them into fields before any button is used. A positive click picks a business code from
 * the credit value and hands it to the activity-scoped CreditViewModel. The callback either
 * publishes a bus event carrying the consumed amount or shows a failure toast.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.CreditExchangeInfo
import com.cyvofen.ireading.model.BusEvent
import com.cyvofen.ireading.model.EventsBus
import com.cyvofen.ireading.model.view.CreditViewModel

class CreditExchangeDialog : BaseCommonDialog() {

    companion object {

        private const val ARG_CREDIT = "credit"
        private const val ARG_MONEY = "money"

        private val TAG = CreditExchangeDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(credit: Int, money: Int): CreditExchangeDialog {
            val dialog = CreditExchangeDialog()
            val args = Bundle()
            args.putInt(ARG_CREDIT, credit)
            args.putInt(ARG_MONEY, money)
            dialog.arguments = args
            return dialog
        }

    }

    /**
     * Stays 0 when arguments are null, because the run block below is then skipped.
     */
    private var mCredit = 0
    private var mMoney = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        args?.run {
            // Bundle.getInt returns 0 for a missing key, so a dialog created without newInstance
            // carries credit 0 and money 0.
            mCredit = getInt(ARG_CREDIT)
            mMoney = getInt(ARG_MONEY)
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.bz
    }

    override fun onLocation(): Location {
        return Location.CENTER
    }

    override fun onConfigureNegative(v: Button): Boolean {
        // The base configuration runs first, so the label and color set here replace whatever it
        // applied.
        super.onConfigureNegative(v)

        v.text = "暂时不要"
        v.setTextColor(resources.getColor(R.color.f1))
        return true
    }

    override fun onConfigurePositive(v: Button): Boolean {
        super.onConfigurePositive(v)

        v.text = "确认兑换"

        return true
    }

    override fun onPositiveClick(v: Button) {
        // The code is 1000 only when mCredit exactly equals the integer resource. Any other value,
        // including 0 from missing arguments, gives 1001.
        val business = if (mCredit == resources.getInteger(R.integer.i)) 1000 else 1001

        // Scoped to the activity: the dialog closes right after this click.
        ViewModelProviders.of(requireActivity()).get(CreditViewModel::class.java).exchangeCredit(business) {
                    // A null info or a non-zero error_code both fall through to the toast branch.
                    info: CreditExchangeInfo? ->
                    if (info != null && info.error_code == 0) {

                        // On success the consumed amount from the response is broadcast as a bus
                        // event with code 4.
                        EventsBus.publish(
                            BusEvent(
                                4,
                                info.consumed
                            )
                        )
                    } else {
                        // Network and parsing failures show the same toast as a non-zero error_code.
                        // The response can arrive after the dialog is detached, so the toast is
                        // shown only while a non-finishing activity exists.
                        activity?.run {
                            if (!isFinishing) {
                                Toast.makeText(this, getString(R.string.c2), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
    }
}
