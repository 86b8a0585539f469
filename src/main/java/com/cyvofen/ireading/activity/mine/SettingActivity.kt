/*
 * Opens a settings screen that holds a single SettingFragment under a top bar with a compact
 * title. start launches it from any Context and passes no extras.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.fragment.mine.SettingFragment

class SettingActivity : BaseSingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // Builds a new fragment on each call instead of reusing one.
        return SettingFragment()
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.mn)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
