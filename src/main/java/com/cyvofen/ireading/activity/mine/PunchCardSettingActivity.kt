/*
 * Lets the user pick one of two punch types, 1 or 0, saved under "pref_punch_type". onInitParams
 * loads the stored value into currentType and previousType. createView checks the matching
 * checkbox and gives each row a click listener. The listener swaps the checks, saves the new type
 * and sets an OK result that carries it under "result". A caller started through startForResult
 * gets RESULT_OK only if the user switched types at least once.
 */
package com.cyvofen.ireading.activity.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds.Id
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSimpleViewActivity
import com.cyvofen.ireading.preference.SettingPreferences

class PunchCardSettingActivity : BaseSimpleViewActivity() {

    companion object {
        @JvmStatic
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, PunchCardSettingActivity::class.java), requestCode)
        }
    }

    private var currentType = 0
    /**
     * currentType is used only to set the first checks. previousType follows each saved choice, so
     * tapping the row that is already selected writes nothing and sets no result.
     */
    private var previousType = 0

    override fun createView(): View? {
        val contentView = layoutInflater.inflate(R.layout.aj, null)

        // Any stored value other than 1 checks the second box, the same as type 0.
        val onPunchType = currentType == 1
        contentView.findViewById<CheckBox>(Id.je).isChecked = onPunchType
        contentView.findViewById<CheckBox>(Id.ta).isChecked = !onPunchType

        contentView.findViewById<ConstraintLayout>(Id.ke).setOnClickListener {
            if (previousType != 1) {
                contentView.findViewById<CheckBox>(Id.je).isChecked = true
                contentView.findViewById<CheckBox>(Id.ta).isChecked = false
                SettingPreferences.putInt(this, "pref_punch_type", 1)
                // Each switch replaces the earlier result, so the caller sees only the last
                // choice: picking 1 and then 0 returns 0.
                setResult(Activity.RESULT_OK, Intent().putExtra("result", 1))
                previousType = 1
            }
        }
        contentView.findViewById<ConstraintLayout>(Id.ua).setOnClickListener {
            if (previousType != 0) {
                contentView.findViewById<CheckBox>(Id.je).isChecked = false
                contentView.findViewById<CheckBox>(Id.ta).isChecked = true
                SettingPreferences.putInt(this, "pref_punch_type", 0)
                setResult(Activity.RESULT_OK, Intent().putExtra("result", 0))
                previousType = 0
            }

        }
        return contentView
    }

    override fun onInitParams() {
        super.onInitParams()
        // With nothing stored yet, type 1 is the default.
        currentType = SettingPreferences.getInt(this, "pref_punch_type", 1)
        previousType = currentType
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder
                .setTitleMini(R.string.mm)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

}
