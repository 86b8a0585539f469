/*
 * Sets up a centered common dialog with its own layout, title text and positive-button label,
 * running the base positive setup before relabeling the button.
 */
package com.cyvofen.ireading.fragment.dialog

import android.widget.Button
import android.widget.TextView
import com.cyvofen.ireading.R

class VocabularyLevelsDialog: BaseCommonDialog() {
    override fun onLocation(): Location {
        return Location.CENTER_EXPANDED
    }

    override fun onLayoutId(): Int {
        return R.layout.c_
    }

    override fun onConfigureTitle(v: TextView): Boolean {
        v.text = getString(R.string.jw)
        return true
    }

    override fun onConfigurePositive(v: Button): Boolean {
        super.onConfigurePositive(v)
        v.text = getString(R.string.bs)
        return true
    }

    /**
     * Returns false without touching the button, unlike the title and positive overrides.
     */
    override fun onConfigureNegative(v: Button): Boolean {
        return false
    }
}
