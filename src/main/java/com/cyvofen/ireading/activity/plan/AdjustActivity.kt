/*
 * Hosts the plan-adjust fragment in a single-fragment screen and reports the user's choice back to
 * the caller through an activity result. startForResult passes in a serialized plan summary.
 * createFragment reads it back and hands it to AdjustFragment, whose onAdjust callback saves a new
 * plan value over the network. The top bar's right button asks for confirmation and then removes
 * the plan. Both paths end in setResultAndFinish, which writes a type code and an integer value
 * into the result intent.
 */
package com.cyvofen.ireading.activity.plan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity.TopBarBuilder
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.fragment.dialog.ConfirmDialog
import com.cyvofen.ireading.fragment.dialog.DialogCallbacks
import com.cyvofen.ireading.fragment.plan.AdjustFragment
import com.cyvofen.ireading.model.network.PlanAdjustNetWorker
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import java.io.Serializable

class AdjustActivity : BaseSingleFragmentActivity(), AdjustFragment.OnAdjustInteraction {
    /**
     * Set only in createFragment. It stays null when the launching intent lacks a
     * CurrentPlanShortInfo extra, which blocks removal in onRightButtonClick and makes savePlan
     * receive package id 0.
     */
    private var currentPlanShortInfo: CurrentPlanShortInfo? = null

    private var adjustFragment: AdjustFragment? = null

    /**
     * Created on first use, so no network worker exists until a save or remove runs.
     */
    private val planAdjustNetWorker: PlanAdjustNetWorker by lazy { PlanAdjustNetWorker() }

    /**
     * Callers read RESULT_TYPE to tell a change from a removal. RESULT_VALUE carries the plan
     * value for a change and 1 for a removal. Always reports RESULT_OK and closes the screen.
     */
    private fun setResultAndFinish(type: Int, value: Int) {
        val result = Intent()
        result.putExtra(RESULT_TYPE, type)
        result.putExtra(RESULT_VALUE, value)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun createFragment(): Fragment? {
        // The as? cast yields null rather than throwing if the extra is missing or of another
        // type.
        currentPlanShortInfo = intent?.getSerializableExtra(ARG_INFO) as? CurrentPlanShortInfo
        adjustFragment = AdjustFragment.newInstance(currentPlanShortInfo)
        return adjustFragment
    }

    override fun onCreateTopBar(builder: TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.je)
        builder.setRightButtonTxt(R.string.lh)
        builder.setRightButtonTxtColor(R.color.ka)
    }

    override fun onPrepareTopBarType(builder: TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        // Combined top bar type flags
        builder.addTopBarTypeFlags(22)
    }

    /**
     * Removal needs the plan info; without it a toast is shown and no dialog opens.
     */
    override fun onRightButtonClick(v: View) {
        if (currentPlanShortInfo == null) {
            Toast.makeText(this, R.string.h8, Toast.LENGTH_LONG).show()
            return
        }
        val dialog = ConfirmDialog
                .create(getString(R.string.j2),
                        null,
                        null,
                        getString(R.string.lh),
                        resources.getColor(R.color.fd),
                        true)
                .build(object : DialogCallbacks.Listener() {
                    override fun onDialogPositiveClick(v: View) {
                        super.onDialogPositiveClick(v)
                        // Closes only on a response with errorCode 0. A null response or any other
                        // code shows a toast and keeps the screen open.
                        launchRequest({ planAdjustNetWorker.removePlan() },
                                {
                                    if (it != null && it.errorCode == 0) {
                                        setResultAndFinish(RESULT_TYPE_REMOVE, 1)
                                    }
                                    else {
                                        Toast.makeText(this@AdjustActivity, R.string.il, Toast.LENGTH_LONG).show()
                                    }
                                }, true)
                    }
                })
        dialog.show(supportFragmentManager, "remove")
    }

    override fun onAdjust(plan: Int) {
        // Only positive values go to the server. Zero or negative values finish at once with
        // RESULT_TYPE_CHANGE and that value, with no request made.
        if (plan > 0) {
            launchRequest({ planAdjustNetWorker.savePlan(currentPlanShortInfo?.packageId ?: 0, plan) },
               {
                   if (it != null && it.errorCode == 0) {
                       setResultAndFinish(RESULT_TYPE_CHANGE, plan)
                   }
                   else {
                       // Prefers the server's non-empty error message and falls back to a local
                       // string. For example, a null response and an empty errorMsg both show the
                       // fallback.
                       var errorMsg: CharSequence? = null
                       if (it != null) {
                           val msg = it.errorMsg
                           if (msg != null && msg.isNotEmpty()) {
                               errorMsg = msg
                           }
                       }
                       errorMsg = errorMsg ?: resources.getString(R.string.`in`)
                       Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                   }
               }, true)
        }
        else {
            setResultAndFinish(RESULT_TYPE_CHANGE, plan)
        }
    }

    companion object {
        private const val ARG_INFO = "plan_short_info"

        const val RESULT_TYPE = "type"
        const val RESULT_VALUE = "value"

        const val RESULT_TYPE_CHANGE = 1
        const val RESULT_TYPE_PLAN = 2
        const val RESULT_TYPE_REMOVE = 3

        /**
         * Puts the info under ARG_INFO, the key that createFragment reads back.
         */
        fun startForResult(activity: Activity, currentPlanShortInfo: CurrentPlanShortInfo, requestCode: Int) {
            val intent = Intent(activity, AdjustActivity::class.java)
            intent.putExtra(ARG_INFO, currentPlanShortInfo as Serializable)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
