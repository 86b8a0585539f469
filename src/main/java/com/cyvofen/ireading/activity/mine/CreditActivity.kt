/*
 * Shows the user's credit balance and lets them trade credits for one of two coupon tiers, top up
 * credits, or open related web pages. onCreate wires the header and buttons, then asks
 * CreditViewModel for the balance. The LiveData observer stores the loaded info in creditsInfo and
 * fills the balance, coupon labels and click handlers. Exchanges and top-ups change
 * creditsInfo.credits in place and rewrite the balance text. onBackPressed compares the final
 * balance with initialCredits to decide whether to hand a result back to the caller.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.ActivityUtil
import com.cyvofen.ireading.data.entities.CreditsInfo
import com.cyvofen.ireading.model.view.CreditViewModel
import com.umeng.analytics.MobclickAgent

import com.cyvofen.ireading.control.webview.ui.WebPageLauncher
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.CreditExchangeSuccessDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class CreditActivity : AppCompatActivity() {

    private lateinit var viewModel: CreditViewModel

    /**
     * Null until the first load, or after a failed load. Exchanges and top-ups change its credits
     * field directly, so it is the single source for the balance shown.
     */
    private var creditsInfo: CreditsInfo? = null

    // Credits at load time; compared on back to decide whether to return a result.
    private var initialCredits: Int = 0

    /**
     * Wraps the base context with ViewPump so view inflation in this activity passes through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on API 23 and up, and only when the decor view already requests a light status bar,
        // is the MIUI helper asked to apply light mode as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                if (ActivityUtil.MIUIStatusBar.isMIUIV6OrAbove()) {
                    ActivityUtil.MIUIStatusBar.setMIUIV6StatusBarLight(this, true)
                }
            }
        }

        setContentView(R.layout.a8)

        setSupportActionBar(findViewById(R.id.Jj))

        // The observer is registered before requestCreditsInfo so the loaded value, or null on
        // failure, reaches onCreditsLoaded.
        viewModel = ViewModelProviders.of(this)[CreditViewModel::class.java]
        viewModel.creditsInfo.observe(this, { onCreditsLoaded(it) })
        viewModel.requestCreditsInfo()

        viewModel.customStat("credit")

        // Each header ViewStub is inflated once here; after inflation a stub is replaced in the
        // hierarchy, so it cannot be found and inflated again.
        findViewById<RelativeLayout>(R.id.Oj).visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.Oj).findViewById<ViewStub>(R.id.di)
                .inflate()
                ?.setOnClickListener { onBackClicked(it) }

        findViewById<RelativeLayout>(R.id.Oj).findViewById<ViewStub>(R.id.gi)
                .inflate()
                ?.let {
                    val title: TextView = it as TextView
                    title.text = getString(R.string.fw)
                }

        // The third stub's layout holds a text view that is given a label, made visible and set to
        // open the credit history page.
        findViewById<RelativeLayout>(R.id.Oj).findViewById<ViewStub>(R.id.ei)
                .inflate()
                ?.findViewById<TextView>(R.id.Yj)
                ?.apply {
                    text = "积分明细"
                    visibility = View.VISIBLE
                    setOnClickListener {
                        openCreditFlow(it)
                    }
                }

        // Shown until a successful load replaces it.
        findViewById<TextView>(R.id.K4).text = "0"
        findViewById<TextView>(R.id.Oa).setOnClickListener { openMall(it) }
        findViewById<TextView>(R.id.N2).setOnClickListener { openInviteFriends(it) }
    }

    private fun openCreditFlow(view: View) {
        // The current time is added as a query parameter so each open requests a distinct URL.
        WebPageLauncher.open(this, "积分明细", String.format("https://app.example/mine/credit_flow?timestamp=%s", System.currentTimeMillis()))
    }

    private fun openMall(view: View) {
        WebPageLauncher.open(this, getString(R.string.dk), "https://shop.example/?trace=app_coupon")
    }

    private fun openInviteFriends(view: View) {
        WebPageLauncher.open(this, "邀请好友", "https://app.example/discovery/invite", false)
    }

    /**
     * Runs for every value the LiveData emits. On null, updateCreditViews does nothing, so the
     * views keep their previous state and a toast reports the failure.
     */
    private fun onCreditsLoaded(credits: CreditsInfo?) {
        creditsInfo = credits
        updateCreditViews()

        if (credits == null) {
            Toast.makeText(this, R.string.h7, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Builds "<amount><unit>" and scales only the unit by the ratio of two dimensions, so the
     * number keeps the view's own size. For coupon 10 the text is "10元", indexOf returns 2 and the
     * span covers index 2 up to length 3. The digits never contain the unit, so indexOf lands on
     * the suffix.
     */
    private fun buildCouponSpan(coupon: Int, payloadTxt: String = "元"): Spannable {
        val originTxt = coupon.toString() + payloadTxt
        val spanTxt = SpannableString(originTxt)
        val span = RelativeSizeSpan(
                resources.getDimension(R.dimen.ed) / resources.getDimension(R.dimen.ec))
        val payloadIndex = originTxt.indexOf(payloadTxt)
        spanTxt.setSpan(span, payloadIndex, originTxt.length, 0)
        return spanTxt
    }

    /**
     * Works the same way with a unit that starts with a space. For credit 250 the text is "250 积分"
     * and the span starts at index 3, so the space is scaled too.
     */
    private fun buildCreditSpan(credit: Int, payloadTxt: String = " 积分"): Spannable {
        val originTxt = credit.toString() + payloadTxt
        val spanTxt = SpannableString(originTxt)
        val span = RelativeSizeSpan(resources.getDimension(R.dimen.ef) / resources.getDimension(R.dimen.ee))
        val payloadIndex = originTxt.indexOf(payloadTxt)
        spanTxt.setSpan(span, payloadIndex, originTxt.length, 0)
        return spanTxt
    }

    /**
     * Does nothing while creditsInfo is null, so the top-up and coupon handlers are attached only
     * after a successful load. Each load also resets initialCredits, which makes the loaded
     * balance the baseline that onBackPressed checks.
     */
    private fun updateCreditViews() {
        creditsInfo?.apply {
            val info = this
            initialCredits = credits

            val totalCreditTextView = findViewById<TextView>(R.id.K4)
            totalCreditTextView.text = credits.toString()

            findViewById<TextView>(R.id.R2).apply {
                setOnClickListener { openTopUp(it) }
            }

            // Coupon values and their credit costs come from integer resources: tier one pairs j
            // with i, and tier two pairs l with k.
            val couponOne = resources.getInteger(R.integer.j)
            val couponTwo = resources.getInteger(R.integer.l)
            val costOne = resources.getInteger(R.integer.i)
            val costTwo = resources.getInteger(R.integer.k)

            findViewById<TextView>(R.id.Hb).apply {
                text = buildCouponSpan(couponOne)
            }

            findViewById<TextView>(R.id.Ib).apply {
                text = buildCouponSpan(couponTwo)
            }

            findViewById<TextView>(R.id.S7).apply {
                text = getString(R.string.cv, costOne)
            }

            findViewById<TextView>(R.id.T7).apply {
                text = getString(R.string.cv, costTwo)
            }

            // Listeners are attached again on every load, so info is the current creditsInfo
            // object and the affordability check sees balances already changed by exchanges and
            // top-ups.
            findViewById<LinearLayout>(R.id.C4).apply {
                setOnClickListener { showCouponDialogOne(info, couponOne, costOne) }
            }

            findViewById<LinearLayout>(R.id.D4).apply {
                setOnClickListener { showCouponDialogTwo(info, couponTwo, costTwo) }
            }
        }
    }

    private fun openTopUp(view: View) {
        // Passes the loaded info to the top-up screen; its result returns to onActivityResult
        // under REQUEST_CREDIT_TOP_UP.
        CreditTopUpActivity.startForResult(this, creditsInfo!!, REQUEST_CREDIT_TOP_UP)
    }

    /**
     * Checks the balance against the tier cost before confirming. With 300 credits and a cost of
     * 500, only the shortage toast appears and no request is sent. On confirm, exchange id 1000 is
     * sent.
     */
    private fun showCouponDialogOne(creditInfo: CreditsInfo, num: Int, credits: Int) {
        if (creditInfo.credits < credits) {
            Toast.makeText(this, R.string.cz, Toast.LENGTH_SHORT).show()
        } else {
            ConfirmDialog.newInstance(getString(R.string.cu),
                            cancelText = getString(R.string.cs), okText = getString(R.string.ct))
                    .setDialogListener(object : DialogCallbacks.OnDialogClickListener() {
                        override fun onDialogPositiveClick(view: View) {
                            viewModel.exchangeCredit(1000) { info ->
                                if (info != null && info.error_code == 0) {
                                    // Deducts the server-reported consumed amount, not the local
                                    // cost, and the success dialog shows num, the coupon value.
                                    // For example, 800 credits with consumed 500 shows 300.
                                    creditsInfo!!.credits -= info.consumed
                                    val creditsTxt = findViewById<TextView>(R.id.K4)
                                    creditsTxt.text = creditsInfo!!.credits.toString()
                                    CreditExchangeSuccessDialog.newInstance(num)
                                            .show(supportFragmentManager, "credit_ex_success")
                                } else {
                                    Toast.makeText(this@CreditActivity,
                                            getString(R.string.cy), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager, "coupon_1")
        }
    }

    /**
     * Same flow as showCouponDialogOne, differing only in exchange id 1001 and the dialog tag.
     */
    private fun showCouponDialogTwo(creditInfo: CreditsInfo, num: Int, credits: Int) {
        if (creditInfo.credits < credits) {
            Toast.makeText(this, R.string.cz, Toast.LENGTH_SHORT).show()
        } else {
            ConfirmDialog.newInstance(getString(R.string.cu), cancelText = getString(R.string.cs), okText = getString(R.string.ct))
                    .setDialogListener(object : DialogCallbacks.OnDialogClickListener() {
                        override fun onDialogPositiveClick(view: View) {
                            viewModel.exchangeCredit(1001) { info ->
                                if (info != null && info.error_code == 0) {
                                    creditsInfo!!.credits -= info.consumed
                                    val creditsTxt = findViewById<TextView>(R.id.K4)
                                    creditsTxt.text = creditsInfo!!.credits.toString()
                                    CreditExchangeSuccessDialog.newInstance(num).show(supportFragmentManager, "credit_ex_success")
                                } else {
                                    Toast.makeText(this@CreditActivity, getString(R.string.cy), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    })
                    .show(supportFragmentManager, "coupon_2")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and the presence of data are checked. credit_change defaults to 0,
        // so a missing extra leaves the balance unchanged.
        if (requestCode == REQUEST_CREDIT_TOP_UP && data != null) {
            val credit = data.getIntExtra("credit_change", 0)
            creditsInfo!!.credits += credit
            findViewById<TextView>(R.id.K4).apply {
                text = creditsInfo!!.credits.toString()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        // Reports page resume to Umeng analytics, paired with the onPause call below.
        MobclickAgent.onResume(this)
    }

    public override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onBackPressed() {
        // Sets a result only when the balance differs from the last loaded value. For example,
        // loaded 800 minus an exchange consuming 500 leaves 300, so the caller gets RESULT_OK with
        // credit=300. If nothing loaded, both sides are 0 and no result is set. setResult must
        // come before super.onBackPressed, which finishes the activity.
        if (initialCredits != (creditsInfo?.credits ?: 0)) {
            val extra = Intent().apply { putExtra("credit", creditsInfo?.credits) }
            setResult(Activity.RESULT_OK, extra)
        }
        super.onBackPressed()
    }

    companion object {

        /**
         * Request code for the top-up screen, matched in onActivityResult.
         */
        const val REQUEST_CREDIT_TOP_UP = 1

        private val TAG = CreditActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CreditActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, CreditActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

}
