package com.cyvofen.ireading.activity.common

import android.view.View

/**
 * Forwards clicks to the activity's onBottomButtonClick, passing the view given at construction
 * rather than the clicked view.
 */
class FloatingButtonClickListener(private val view: View, private val activity: BaseCustomTopBarActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        activity.onBottomButtonClick(view)
    }
}
