/*
 * Hosts one child fragment, supplied by subclasses through onCreateFragment, inside a fixed
 * layout, and fills the container each time the view is created.
 */
package com.cyvofen.ireading.fragment.mine

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvofen.ireading.R
import com.cyvofen.ireading.fragment.BaseFragment

abstract class BaseSingleFragment: BaseFragment<Any>() {

    override fun onLayoutId(): Int {
        return R.layout.d4
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transaction = childFragmentManager.beginTransaction()
        // A null child leaves the container empty and the transaction is never committed.
        val fragment = onCreateFragment() ?: return
        transaction.replace(R.id.gg, fragment).commit()
    }

    abstract fun onCreateFragment(): Fragment?
}
