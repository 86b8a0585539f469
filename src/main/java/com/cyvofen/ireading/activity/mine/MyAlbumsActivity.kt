/*
 * Hosts a MyAlbumsFragment as the one fragment of a base single-fragment activity, with a mini
 * top-bar title and extra top-bar type flags, and sends a "mine_packages" report once the activity
 * is created.
 */
package com.cyvofen.ireading.activity.mine

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.fragment.mine.MyAlbumsFragment

import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity

import com.cyvofen.ireading.model.network.ReportNetWorker

class MyAlbumsActivity : BaseSingleFragmentActivity() {

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.h3)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        // The base call runs first, and flags 6 are then added on top of whatever it set.
        builder.addTopBarTypeFlags(6)
    }

    override fun createFragment(): Fragment? {
        // Each call builds a new fragment instance; none is cached here.
        return MyAlbumsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base activity is set up before the "mine_packages"
        // report is launched.
        launchRequest { ReportNetWorker.report("mine_packages") }
    }
}
