/*
 * Marks a tab as selected with medium-weight sans-serif and resets it to regular sans-serif
 * otherwise.
 */
package com.cyvofen.ireading.fragment.album

import android.graphics.Typeface
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout

fun SmartTabLayout.updateTabFont(position: Int, selected: Boolean) {
    // Does nothing when no tab exists at position.
    getTabAt(position)?.run {
        (this as TextView).typeface = if (selected) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
