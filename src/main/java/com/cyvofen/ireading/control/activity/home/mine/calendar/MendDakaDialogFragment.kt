/*
 * Shows a confirmation for making up a missed day's punch, with the day and the credit cost taken
 * from its arguments, and on the positive button asks the server to make it up. A zero error code
 * posts the mend event; any other answer, or none at all, ends in a toast.
 */
package com.cyvofen.ireading.control.activity.home.mine.calendar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.fragment.dialog.BaseCommonDialog
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.model.event.PunchMendEvent
import com.cyvofen.ireading.model.network.CalendarNetWorker
import org.greenrobot.eventbus.EventBus

/**
 * Asks whether to make up the punch of a missed day with credits; on success the calendar is told
 * through PunchMendEvent.
 */
class MendDakaDialogFragment : BaseCommonDialog() {

    private val suspendHelper = SuspendHelper()

    override fun onConfigureTitle(v: TextView): Boolean {
        v.setText(R.string.mend_daka_title)
        return true
    }

    override fun onLayoutId(): Int = R.layout.mend_daka_content

    override fun onContentCreated(parent: ViewGroup, view: View?) {
        // Missing arguments format as an empty date and zero credits.
        view?.findViewById<TextView>(R.id.mend_daka_message)?.text = getString(R.string.mend_daka_message,
                arguments?.getString(ARG_DATE) ?: "", arguments?.getInt(ARG_CREDIT) ?: 0)
    }

    override fun onPositiveClick(v: Button) {
        val date = arguments?.getString(ARG_DATE)
        // The toast in the answer uses the application context taken here, not the button's own
        // context.
        val appContext = v.context.applicationContext
        // The first block makes the network call; the second gets its response, which can be null.
        suspendHelper.post({ CalendarNetWorker().makeUpPunch(date) }) { response ->
            if (response != null && response.errorCode == 0) {
                EventBus.getDefault().post(PunchMendEvent())
            } else {
                Toast.makeText(appContext, response?.errorMsg ?: appContext.getString(R.string.mend_daka_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val ARG_DATE = "arg_date"
        private const val ARG_CREDIT = "arg_credit"

        @JvmStatic
        fun newInstance(date: String?, credit: Int): MendDakaDialogFragment {
            return MendDakaDialogFragment().apply {
                // Date and credit go in the arguments bundle, which the fragment keeps across
                // recreation. They are read back when the content is built and again when the
                // button is pressed.
                arguments = Bundle().apply {
                    putString(ARG_DATE, date)
                    putInt(ARG_CREDIT, credit)
                }
            }
        }
    }
}
