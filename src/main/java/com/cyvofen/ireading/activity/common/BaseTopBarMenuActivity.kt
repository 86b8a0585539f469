/*
 * Adds a menu button on the right of the top bar. When onMenuEnabled() is true, it adds a type
 * flag, sets the button image, lets subclasses fill the popup through onCreatePopupMenu and routes
 * item clicks back to this activity. Pressing the right button shows that popup.
 */
package com.cyvofen.ireading.activity.common

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.cyvofen.ireading.R

/**
 * 这个类为 BaseCustomTopBarActivity 提供了一个最常用的导航弹出菜单(popup menu)
 * 功能，如果是其它相关功能，需要对 onPrepareTopBarType 和 onCreateTopBar
 * 进行调整
 */
abstract class BaseTopBarMenuActivity : BaseStatisticActivity(), PopupMenu.OnMenuItemClickListener {

    override fun onPrepareTopBarType(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onPrepareTopBarType(builder)
        if (onMenuEnabled()) {
            // The flag is added only when the menu is enabled; a subclass returning false gets
            // neither the flag nor the button image.
            builder.addTopBarTypeFlags(32)
        }
    }

    open fun onMenuEnabled() = true

    override fun onCreateTopBar(builder: BaseCustomTopBarActivity.TopBarBuilder) {
        super.onCreateTopBar(builder)
        if (onMenuEnabled()) {
            builder.setRightButtonImg(R.drawable.ic_top_bar_menu)
            // If the builder has no popup menu, no items are built and no listener is set.
            builder.popupMenu?.apply {
                onCreatePopupMenu(menu)
                setOnMenuItemClickListener(this@BaseTopBarMenuActivity)
            }
        }
    }

    override fun onRightButtonClick(v: View) {
        super.onRightButtonClick(v)
        // Nothing is shown when the builder holds no popup menu.
        mTopBarBuilder.popupMenu?.apply {
            show()
        }
    }

    open fun onCreatePopupMenu(menu: Menu) {

    }

    /**
     * Returning false marks every item as unhandled unless a subclass overrides this.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }
}
