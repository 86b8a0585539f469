/*
 * Opens a single-fragment screen listing one user's followees or fans. start packs the mode and
 * user id into the intent, createFragment reads both back for the list fragment, and the top bar
 * picks its title from the same mode extra.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.data.api.mine.C_MODE_FANS
import com.cyvofen.ireading.fragment.mine.FolloweesFansFragment

/**
 * Hosts the followees or fans list (C_MODE_FOLLOWINGS or C_MODE_FANS) of one user.
 */
class FolloweesFansActivity : BaseSingleFragmentActivity() {

    override fun createFragment(): Fragment? {
        // A missing mode falls back to C_MODE_FANS and a missing uid to 0, so an intent not built
        // by start still opens a fans list.
        return FolloweesFansFragment.newInstance(intent.getIntExtra(ARG_MODE, C_MODE_FANS), intent.getIntExtra(ARG_UID, 0))
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        // Any mode other than C_MODE_FANS, including an unknown value, gets the followees title,
        // while createFragment passes the raw mode on unchanged.
        builder.setTitleMini(if (intent.getIntExtra(ARG_MODE, C_MODE_FANS) == C_MODE_FANS) R.string.fans_title else R.string.followees_title)
    }

    companion object {
        private const val ARG_MODE = "arg_mode"
        private const val ARG_UID = "arg_uid"

        fun start(context: Context, mode: Int, uid: Int) {
            context.startActivity(Intent(context, FolloweesFansActivity::class.java)
                    .putExtra(ARG_MODE, mode)
                    .putExtra(ARG_UID, uid))
        }
    }
}
