/*
 * Lets the user pick a credit package and pay for it with WeChat Pay or Alipay. The CreditsInfo
 * passed in the intent drives a RecyclerView of packages, and tapping one moves curSelected and
 * refreshes the header totals. Pressing pay computes moneyToPay and creditToGet, asks PayNetWorker
 * for an order from the chosen provider, then hands that order to the provider SDK. Both
 * providers' outcomes end in payListener, which on success opens PaymentSuccessActivity, returns
 * the credit change to the caller and finishes. The listener is registered in onCreate and
 * unregistered in onDestroy, because WeChat results arrive through it after sendReq.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.model.network.PayNetWorker
import com.cyvofen.ireading.data.entities.CreditsInfo
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.pay.AliPayResult
import com.cyvofen.ireading.pay.listener.PayResultListener
import com.cyvofen.ireading.control.auth.login.ThirdPartyLogin
import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class CreditTopUpActivity: BaseSimpleViewActivity() {
    private lateinit var creditsInfo: CreditsInfo

    private var credit: TextView? = null
    private var creditPlus: TextView? = null

    private lateinit var topUpAdapter: TopUpAdapter
    /**
     * Indexes both creditsValue and creditsBonus, and starts on the first package.
     */
    private var curSelected = 0

    /**
     * Set only in fetchPayment just before an order is requested, so paySuccess reports the
     * package chosen at pay time.
     */
    private var moneyToPay = 0f
    private var creditToGet = 0

    /**
     * Holds either "wxpay" or "alipay"; createView switches it to "alipay" when WeChat isn't
     * installed.
     */
    private var payProvider = "wxpay"

    /**
     * Overwritten from a resource integer in onInitParams, so this default only applies before
     * that runs.
     */
    private var creditRatio = 100 /* 1rmb = 100credit */

    private val payNetWorker = PayNetWorker()

    private val payListener = object : PayResultListener() {
        override fun onWeChatPayResult(resp: BaseResp) {
            // An errCode of 0 counts as paid; any other code, including a cancel, only shows the
            // undone toast and leaves the screen open.
            when (resp.errCode) {
                0 -> paySuccess()
                else -> toastPayUndone()
            }
        }

        override fun onAliPayResult(res: AliPayResult) {
            // Alipay reports success as the status string "9000", and every other status is
            // treated as not paid.
            if (res.resultStatus == "9000") {
                paySuccess()
            } else {
                toastPayUndone()
            }
        }
    }


    inner class TopUpAdapter : RecyclerView.Adapter<TopUpHolder>() {
        override fun getItemCount(): Int = creditsInfo.creditsValue.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopUpHolder =
                TopUpHolder(layoutInflater.inflate(R.layout.dc, parent, false))

        override fun onBindViewHolder(holder: TopUpHolder, position: Int) {
            with(holder) {
                // With a ratio of 100, a package worth 1000 with bonus 10 shows a badge of
                // 1000*10/100 = 100 extra credits. A bonus of 0 uses INVISIBLE, so the row keeps
                // its layout.
                if (creditsInfo.creditsBonus[position] > 0) {
                    bonus.let {
                        it.visibility = View.VISIBLE
                        it.text = getString(R.string.d2, getBonusCredit(position))
                    }
                } else {
                    bonus.let {
                        it.visibility = View.INVISIBLE
                    }
                }
                credit.let {
                    it.text = creditsInfo.creditsValue[position].toString()
                }
                money.let {
                    // This is integer division, so 1000 credits at a ratio of 100 is labelled 10.
                    it.text = getString(R.string.d4, creditsInfo.creditsValue[position] / creditRatio)
                }

                itemView.setOnClickListener { onItemClick(position, it) }

                // The highlight is drawn from curSelected at bind time, so a row changes only when
                // it is rebound.
                itemView.isSelected = (curSelected == position)
            }
        }

        private fun onItemClick(position: Int, view: View) {
            val newSelected = position

            val oldSelected = curSelected
            curSelected = newSelected
            // Both the old and the new row are rebound to move the highlight; without the old one,
            // two rows would stay selected.
            notifyItemChanged(oldSelected)
            notifyItemChanged(newSelected)

            updateCredits()
            updateCreditPlus()
        }
    }

    inner class TopUpHolder(v: View) : RecyclerView.ViewHolder(v) {
        val bonus: TextView = v.findViewById(R.id.p2)
        val credit: TextView = v.findViewById(R.id.K4)
        val money: TextView = v.findViewById(R.id.Gb)
    }

    /**
     * Adds the base credits of the current package to the bonus credits, so 1000 with bonus 10 at
     * a ratio of 100 gives 1100.
     */
    private fun getCreditToGetAt(position: Int) = creditsInfo.creditsValue[curSelected] + getBonusCredit(position)

    private fun getBonusCredit(position: Int) =
            creditsInfo.creditsValue[position] * creditsInfo.creditsBonus[position] / creditRatio

    private fun updateCredits() {
        credit?.let {
            // Shows the balance as it would be after buying, so 50 owned plus 1100 shows 1150.
            it.text = (creditsInfo.credits + getCreditToGetAt(curSelected)).toString()
        }
    }

    private fun updateCreditPlus() {
        creditPlus?.let {
            val str = "+${getCreditToGetAt(curSelected)}"
            val spanToUse = SpannableString(str)
            // Shrinks only the leading plus sign to 80% size; the span runs from the "+" at index
            // 0 to index 1.
            spanToUse.setSpan(RelativeSizeSpan(0.8f), spanToUse.indexOf("+"), 1, 0)
            it.text = spanToUse
        }
    }

    private fun toastPaymentError() = Toast.makeText(this, R.string.co, Toast.LENGTH_SHORT).show()

    private fun paySuccess() {
        PaymentSuccessActivity.start(this@CreditTopUpActivity, moneyToPay, creditToGet)
        // RESULT_FIRST_USER together with "credit_change" lets the caller add the bought credits.
        setResult(Activity.RESULT_FIRST_USER, Intent().apply { putExtra("credit_change", creditToGet) })
        finish()
    }

    private fun toastPayUndone() = Toast.makeText(this@CreditTopUpActivity, R.string.cp, Toast.LENGTH_SHORT).show()

    override fun onInitParams() {
        // createView and the adapter both read creditsInfo, so they depend on this cast having
        // succeeded; a missing extra fails here.
        creditsInfo = intent.getSerializableExtra(ARG_CREDIT_INFO) as CreditsInfo

        creditRatio = resources.getInteger(R.integer.m)
    }

    override fun createView(): View {
        val v = layoutInflater.inflate(R.layout.a9, null)
        credit = v.findViewById(R.id.J4)
        creditPlus = v.findViewById(R.id.H4)
        // The header is filled before the list exists, using the initial curSelected of 0.
        updateCredits()
        updateCreditPlus()

        v.findViewById<TextView>(R.id.M4).apply {
            text = resources.getString(R.string.d3, creditsInfo.credits)
        }

        v.findViewById<RecyclerView>(R.id.Wj).apply {
            topUpAdapter = TopUpAdapter()
            adapter = topUpAdapter
        }

        v.findViewById<FrameLayout>(R.id.Pk).setOnClickListener { selectWxPay() }
        v.findViewById<FrameLayout>(R.id.X0).setOnClickListener { selectAliPay() }
        v.findViewById<TextView>(R.id.td).setOnClickListener { onPayClick() }
        // When WeChat isn't installed, its option is hidden and Alipay is checked, so payment
        // never goes to an app that isn't there.
        v.findViewById<FrameLayout>(R.id.Pk).apply {
            visibility = if (ThirdPartyLogin.isWeixinInstalled(this@CreditTopUpActivity)) View.VISIBLE else {
                v.findViewById<CheckBox>(R.id.Y0).isChecked = true
                payProvider = "alipay"

                View.GONE
            }
        }
        return v
    }

    private fun selectWxPay() {
        payProvider = "wxpay"
        // The two checkboxes act as one choice, so each select method sets both of them.
        findViewById<CheckBox>(R.id.Qk).isChecked = true
        findViewById<CheckBox>(R.id.Y0).isChecked = false
    }

    private fun selectAliPay() {
        payProvider = "alipay"
        findViewById<CheckBox>(R.id.Qk).isChecked = false
        findViewById<CheckBox>(R.id.Y0).isChecked = true
    }

    private fun onPayClick() {
        fetchPayment()
    }

    private fun fetchPayment() {
        // Float division keeps fractional amounts, so 150 credits at a ratio of 100 gives 1.5.
        moneyToPay = creditsInfo.creditsValue[curSelected] / creditRatio.toFloat()
        creditToGet = getCreditToGetAt(curSelected)
        if (payProvider == "wxpay") {
            // The server gets the package index rather than an amount, and the order details it
            // returns are passed to the SDK.
            launchRequest({ payNetWorker.requestWeChatOrder(curSelected, 100) }, { info ->
                if (info != null) {
                    if (info.errorCode == 0) {
                        val paymentInfo = info.paymentInfo
                        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                        val req = PayReq()
                        req.appId = "YOUR_WECHAT_APP_ID"
                        req.partnerId = paymentInfo.partnerId
                        req.prepayId = paymentInfo.prePayId
                        req.packageValue = paymentInfo.`package`
                        req.nonceStr = paymentInfo.nonceStr
                        req.timeStamp = paymentInfo.timestamp
                        req.sign = paymentInfo.sign
                        // sendReq only launches WeChat; the outcome arrives later through
                        // payListener.onWeChatPayResult.
                        wxApi.sendReq(req)
                    } else {
                        // 购买失败
                        Toast.makeText(this@CreditTopUpActivity, info.errorMsg.ifEmpty { "出错啦" }, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A null info means the order request itself failed, so a generic error toast
                    // is shown instead of a server message.
                    toastPaymentError()
                }
            })
        } else {
            launchRequest({ payNetWorker.requestAliPayOrder(curSelected, 100) }, { info ->
                if (info != null) {
                    if (info.errorCode == 0) {
                        // payV2 blocks until the Alipay flow ends. Its result map is wrapped and
                        // fed to payListener, so both providers share one success path.
                        launchRequest({
                            ResultSuccess(AliPayResult(PayTask(this@CreditTopUpActivity).payV2(info.orderInfo, true)))
                        }, { result ->
                            if (result != null) {
                                payListener.onAliPayResult(result)
                            } else {
                                toastPayUndone()
                            }
                        })
                    } else {
                        // 购买失败
                        Toast.makeText(this@CreditTopUpActivity, info.errorMsg.ifEmpty { "出错啦" }, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    toastPaymentError()
                }
            })

        }
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.apply {
            setTitleMini("积分充值")
            setRightButtonTxt("积分明细")
        }
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.apply { addTopBarTypeFlags(22) }
    }

    override fun onRightButtonClick(v: View) {
        WebPageLauncher.open(this, "积分明细",
                "http://app.example/react_reading/mine/credit_flow?timestamp=${System.currentTimeMillis()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering lets this screen receive results delivered through PayResultListener;
        // onDestroy removes it again, so a finished activity isn't called back.
        PayResultListener.register(payListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        PayResultListener.unregister(payListener)
    }

    companion object {
        private val TAG = CreditTopUpActivity::class.java.simpleName

        private const val ARG_CREDIT_INFO = "arg_credit_info"

        @JvmStatic
        fun startForResult(activity: Activity, creditsInfo: CreditsInfo, requestCode: Int) {
            val intent = Intent(activity, CreditTopUpActivity::class.java)
            intent.putExtra(ARG_CREDIT_INFO, creditsInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
