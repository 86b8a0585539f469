/*
 * Shows a bottom sheet with hour and minute wheels and reports the chosen pair through
 * OnTimeSelectListener on Save. newInstance puts the starting time in the arguments, onCreate
 * copies it into the hour and minute fields, and onCreateView seeds the wheels from those fields
 * and updates the fields as the wheels turn.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.cyvofen.ireading.R

class TimeSelectDialog: BaseDialog() {
    override fun onLocation(): Location {
        return Location.BOTTOM_FULL
    }

    private var hour = 0
    private var minute = 0
    /**
     * Held only in this field, not in the arguments; onAttach fills it from the host when
     * newInstance gave none.
     */
    private var listener: OnTimeSelectListener? = null

    companion object {
        private const val ARG_HOUR = "hour"
        private const val ARG_MINUTE = "minute"

        @JvmStatic
        fun newInstance(hour: Int, minute: Int, listener: OnTimeSelectListener? = null): TimeSelectDialog {
            return TimeSelectDialog().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putInt(ARG_HOUR, hour)
                    putInt(ARG_MINUTE, minute)
                }
            }
        }
    }

    interface OnTimeSelectListener {
        fun onTimeSelected(hour: Int, minute: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay 0, so the wheels open at 00:00.
        arguments?.let {
            hour = it.getInt(ARG_HOUR)
            minute = it.getInt(ARG_MINUTE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.c8, container, false)

        // Hour labels are padded on the right and minute labels on the left so both wheels read as one time
        val hours = ArrayList<String>()
        for(i in 0..23) {
            hours.add(String.format("%02d    ", i))
        }
        val minutes = ArrayList<String>()
        for(i in 0..59) {
            minutes.add(String.format("    %02d",i))
        }

        root.findViewById<WheelPicker>(R.id.hour_picker).data = hours
        root.findViewById<WheelPicker>(R.id.minute_picker).data = minutes
        // Wheel position equals the value because the labels start at 0 in steps of 1, e.g.
        // position 7 is "07    " and sets hour 7.
        root.findViewById<WheelPicker>(R.id.hour_picker).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, pos: Int) {
                hour = pos
            }
        })
        root.findViewById<WheelPicker>(R.id.minute_picker).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, pos: Int) {
                minute = pos
            }
        })

        // Applies the stored time after the data is set, so each position indexes the label lists
        // just filled.
        root.findViewById<WheelPicker>(R.id.hour_picker).setSelectedItemPosition(hour, false)
        root.findViewById<WheelPicker>(R.id.minute_picker).setSelectedItemPosition(minute, false)
        root.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        // Cancel dismisses without calling the listener; only Save reports the time.
        root.findViewById<TextView>(R.id.save).setOnClickListener {
            listener?.onTimeSelected(hour, minute)
            dismiss()
        }
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The null check keeps a listener passed to newInstance from being replaced by the host.
        if(context is OnTimeSelectListener && this.listener == null) {
            this.listener = context
        }
    }
}
