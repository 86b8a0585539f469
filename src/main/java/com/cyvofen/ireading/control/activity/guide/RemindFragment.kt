/*
 * Adds guide navigation to the shared reminder fragment. newInstance stores whether the page
 * stands alone and onCreate reads that flag back. onAttach takes the host as its IGuideAction, and
 * onViewCreated wires the previous and start buttons to it. notifySetting turns the parent's
 * current reminder state into a JSON string.
 */
package com.cyvofen.ireading.control.activity.guide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.fragment.guide.GuideReminderFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Remind page of the guide pager: the reminder step with its own previous / start buttons.
 */
class RemindFragment : GuideReminderFragment() {

    /**
     * Set from the arguments in onCreate; it stays false before that.
     */
    var mSingle: Boolean = false

    /**
     * Null when the host activity does not implement IGuideAction, and then both buttons do
     * nothing on tap.
     */
    var mGuideAction: IGuideAction? = null

    /** The reminder as the notify_setting config value (the fields save_weixin_notify takes). */
    val notifySetting: String
        get() {
            val setting = JsonObject()
            // Example: a reminder switched on at 21:30 gives
            // {"notify_switch":1,"hour_set":21,"minute_set":30,"week_set":[1,2,3,4,5,6,7]}.
            setting.addProperty("notify_switch", if (isReminderOn()) 1 else 0)
            setting.addProperty("hour_set", getHour())
            setting.addProperty("minute_set", getMinute())
            val week = JsonArray()
            // week_set always lists days 1 through 7, whatever the reminder's state.
            for (day in 1..7) {
                week.add(day)
            }
            setting.add("week_set", week)
            return setting.toString()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mGuideAction = context as? IGuideAction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so it must be built through
        // newInstance.
        mSingle = requireArguments().getBoolean(ARG_SINGLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Alone, there is no level page to go back to.
        view.findViewById<TextView>(R.id.lastStep).visibility = if (mSingle) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.lastStep).setOnClickListener { mGuideAction?.onLastStep() }
        // The start button shows in both modes; only the previous button depends on mSingle.
        view.findViewById<TextView>(R.id.remindStartReading).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.remindStartReading).setOnClickListener { mGuideAction?.onStartReading() }
    }

    companion object {
        const val ARG_SINGLE = "single"

        fun newInstance(single: Boolean): RemindFragment {
            val fragment = RemindFragment()
            val args = Bundle()
            args.putBoolean(ARG_SINGLE, single)
            fragment.arguments = args
            return fragment
        }
    }
}
