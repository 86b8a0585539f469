package com.cyvofen.ireading.fragment.record

import android.os.Bundle
import android.view.View
import com.cyvofen.ireading.R

/**
 * The random tab of RecordChartFragment: some of the article's public recordings; its button asks
 * the host for another draw.
 */
class RecordChartRandomFragment : RecordChartRankedFragment() {

    interface OnRandomInteraction {
        fun onRandomShuffle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.record_chart_shuffle).visibility = View.VISIBLE
        view.findViewById<View>(R.id.record_chart_shuffle).setOnClickListener {
            (activity as? OnRandomInteraction)?.onRandomShuffle()
        }
    }
}
