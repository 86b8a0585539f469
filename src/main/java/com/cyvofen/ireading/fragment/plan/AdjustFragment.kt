/*
 * The current plan arrives serialized in the arguments. The picker runs from 1 to
 * MAX_ARTICLES_PER_DAY and starts at the plan's daily count, clamped into that range. The ok
 * button sends the chosen value to the host captured in onAttach.
 */
package com.cyvofen.ireading.fragment.plan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import com.cyvofen.ireading.R
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo
import com.cyvofen.ireading.fragment.BaseFragment

/**
 * Changes how many articles a day the current plan reads; the host gets the chosen number through
 * OnAdjustInteraction.
 */
class AdjustFragment : BaseFragment<Unit>() {

    private var mListener: OnAdjustInteraction? = null

    override fun onLayoutId(): Int = R.layout.plan_adjust

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement OnAdjustInteraction; ok clicks then do nothing.
        mListener = context as? OnAdjustInteraction
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = arguments?.getSerializable(ARG_INFO) as? CurrentPlanShortInfo
        val picker = view.findViewById<NumberPicker>(R.id.plan_adjust_picker)
        picker.minValue = 1
        picker.maxValue = MAX_ARTICLES_PER_DAY
        // Clamped into 1..5: 8 becomes 5, 0 becomes 1, and a missing plan gives 1.
        picker.value = Math.min(MAX_ARTICLES_PER_DAY, Math.max(1, info?.articlePerDay ?: 1))
        view.findViewById<View>(R.id.plan_adjust_ok).setOnClickListener {
            // The picker is read at click time, so the host gets the value currently shown.
            mListener?.onAdjust(picker.value)
        }
    }

    interface OnAdjustInteraction {
        fun onAdjust(plan: Int)
    }

    companion object {
        private const val ARG_INFO = "arg_info"
        /**
         * Upper bound of the picker, whatever the plan's current value.
         */
        private const val MAX_ARTICLES_PER_DAY = 5

        @JvmStatic
        fun newInstance(info: CurrentPlanShortInfo?): AdjustFragment {
            return AdjustFragment().apply {
                arguments = Bundle().apply {
                    // A null plan is allowed; the picker then starts at 1.
                    putSerializable(ARG_INFO, info)
                }
            }
        }
    }
}
