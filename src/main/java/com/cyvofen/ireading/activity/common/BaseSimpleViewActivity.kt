/*
 * Fills the content container with the view from createView() and turns the top-bar menu off.
 */
package com.cyvofen.ireading.activity.common

import android.os.Bundle
import android.view.View

/**
 * 超简单的一个activity基类
 * 子类只需要提供 createView() 方法
 */
abstract class BaseSimpleViewActivity: BaseTopBarMenuActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is added only to an empty container; if createView returns null, the container
        // stays empty.
        if (mContentContainer.childCount == 0) {
            createView()?.let {
                mContentContainer.addView(it)
            }

        }
    }

    protected abstract fun createView(): View?
    override fun onMenuEnabled() = false
}
