package com.cyvofen.ireading.activity.common

import android.content.Context
import android.widget.PopupMenu

/**
 * Creates a new PopupMenu on each call, anchored to whatever view the builder's mRightButtonImg
 * holds at that moment.
 */
class PopupMenuProvider(private val activity: Context,
                        private val builder: BaseCustomTopBarActivity.TopBarBuilder):  () -> PopupMenu {

    override fun invoke(): PopupMenu {
        return PopupMenu(activity, builder.mRightButtonImg)
    }
}
