/*
 * Both the title and the article count travel in the arguments bundle, so they are there again
 * when the dialog is recreated. onContentCreated bounds the picker by the count. A positive click
 * reads the picker and passes the value to the activity, if the activity implements
 * OnPlanSelectListener.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.cyvofen.ireading.R

/**
 * Asks how many articles a day the plan reads, from 1 up to the album's article count, and hands
 * the number to the host's OnPlanSelectListener.
 */
class PlanDialog : BaseCommonDialog() {

    /**
     * Null until the content is created, or if the layout has no picker.
     */
    private var picker: NumberPicker? = null

    interface OnPlanSelectListener {
        fun onSelect(num: Int)
    }

    override fun onLayoutId(): Int = R.layout.plan_dialog

    override fun onConfigureTitle(v: TextView): Boolean {
        val title = arguments?.getString(ARG_TITLE)
        // A null or empty title returns false and leaves the title view unset.
        if (title.isNullOrEmpty()) {
            return false
        }
        v.text = title
        return true
    }

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        picker = view?.findViewById<NumberPicker>(R.id.plan_picker)?.apply {
            minValue = 1
            // The maximum is never below 1: a count of 0 gives the range 1..1, and a count of 12
            // gives 1..12.
            maxValue = Math.max(1, arguments?.getInt(ARG_ARTICLE_COUNT) ?: 1)
            value = 1
        }
    }

    /**
     * Only the activity is asked. If there is no picker the value 1 is sent, and if the activity
     * does not implement the listener nothing is sent.
     */
    override fun onPositiveClick(v: Button) {
        (activity as? OnPlanSelectListener)?.onSelect(picker?.value ?: 1)
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ARTICLE_COUNT = "arg_article_count"

        @JvmStatic
        fun newInstance(title: String = "", articleCount: Int): PlanDialog {
            return PlanDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putInt(ARG_ARTICLE_COUNT, articleCount)
                }
            }
        }
    }
}
