/*
 * Hosts one settings fragment chosen at launch: start puts a fragment class name and a mini title
 * into the intent, createFragment builds that class by reflection, and the top bar shows the
 * title.
 */
package com.cyvofen.ireading.activity.mine

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity

class CommonSettingActivity : BaseSingleFragmentActivity() {
    companion object Launcher {
        private const val ARG_FRAGMENT = "fragment_name"

        private const val ARG_TITLE = "mini_title"

        @JvmStatic
        fun start(context: Context, fragment: String, title: String) {
            val intent = Intent(context, CommonSettingActivity::class.java)
            intent.putExtra(ARG_FRAGMENT, fragment)
            intent.putExtra(ARG_TITLE, title)

            context.startActivity(intent)
        }
    }

    // Instantiates the class named in the intent extras; yields null if it is not a Fragment
    override fun createFragment(): Fragment? {
        val fragmentClass: String? = intent.getStringExtra(ARG_FRAGMENT)

        // The class must have a public no-argument constructor, and forName throws if the name
        // cannot be loaded.
        return Class.forName(fragmentClass ?: "").newInstance() as? Fragment
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        // With no title extra, the method returns early, so the top bar keeps what the base class
        // set.
        builder.setTitleMini(intent.getStringExtra(ARG_TITLE) ?: return)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }
}
