/*
 * Hosts ElaboratedArticlesFragment as the single content fragment of a screen and sets up its top
 * bar. The base class obtains the content from createFragment, and both top-bar hooks let the base
 * builder run first before adding a small title and type flags.
 */
package com.cyvofen.ireading.activity.discovery

import androidx.fragment.app.Fragment

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.common.BaseCustomTopBarActivity
import com.cyvofen.ireading.activity.common.BaseSingleFragmentActivity
import com.cyvofen.ireading.fragment.discovery.ElaboratedArticlesFragment

class ElaboratedArticlesActivity: BaseSingleFragmentActivity() {
    override fun createFragment(): Fragment? {
        return ElaboratedArticlesFragment()
    }

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        builder.setTitleMini(R.string.dn)
    }

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        builder.addTopBarTypeFlags(6)
    }

}
