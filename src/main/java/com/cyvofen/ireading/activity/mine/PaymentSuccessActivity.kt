/*
 * Shows the amount and credit of a finished payment. start packs both into an Intent, onInitParams
 * reads them back into money and credit, and createView formats them into the layout's text views
 * and makes the close view finish the activity. createView reads the fields, so onInitParams must
 * run before the view is built.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import java.text.DecimalFormat

class PaymentSuccessActivity: BaseSimpleViewActivity() {

    private var money = 0f
    private var credit = 0

    /**
     * Always prints two decimals, so 5f becomes "5.00" and 0.5f becomes "0.50".
     */
    private val decimalFormat = kotlin.run {
        DecimalFormat("##0.00")
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    override fun createView(): View {
        val container = layoutInflater.inflate(R.layout.ah, null)
        container.findViewById<TextView>(Id.Jb).text = getString(R.string.li, decimalFormat.format(money))
        container.findViewById<TextView>(Id.J4).text = getString(R.string.cw, credit)
        container.findViewById<TextView>(Id.l7).setOnClickListener(this::onCloseClicked)
        return container
    }

    override fun onInitParams() {
        // A missing extra leaves the default 0, which shows as "0.00".
        money = intent.getFloatExtra(ARG_MONEY, 0f)
        credit = intent.getIntExtra(ARG_CREDIT, 0)
    }

    companion object {
        private val TAG = PaymentSuccessActivity::class.java.simpleName

        private const val ARG_MONEY = "arg_money"
        private const val ARG_CREDIT = "arg_credit"

        @JvmStatic
        fun start(context: Context, money: Float, credit: Int) {
            val intent = Intent(context, PaymentSuccessActivity::class.java)
            intent.putExtra(ARG_MONEY, money)
            intent.putExtra(ARG_CREDIT, credit)
            context.startActivity(intent)
        }
    }
}
