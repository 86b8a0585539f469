package com.cyvofen.ireading.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A home page: inflates its layout, lets the page set up its views, then loads its data.
 */
abstract class BaseViewPagerFragment : Fragment() {

    protected val hostActivity: Activity
        get() = requireActivity()

    abstract fun getLayoutResId(): Int

    abstract fun initViews(view: View)

    open fun loadData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadData()
    }
}
