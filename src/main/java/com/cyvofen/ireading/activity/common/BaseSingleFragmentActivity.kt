/*
 * Places the fragment from createFragment() into R.id.fragment_container during onCreate, keeps a
 * reference to it and turns the top-bar menu off.
 */
package com.cyvofen.ireading.activity.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R

abstract class BaseSingleFragmentActivity : BaseTopBarMenuActivity() {

    private var mFragment: Fragment? = null

    protected abstract fun createFragment(): Fragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null fragment skips the transaction and leaves mFragment null, while replace removes
        // any fragment already in the container.
        mFragment = createFragment()?.apply{
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, this).commit()
        }
    }

    protected fun getFragmentContainerId() = R.id.fragment_container

    override fun onMenuEnabled() = false
}
