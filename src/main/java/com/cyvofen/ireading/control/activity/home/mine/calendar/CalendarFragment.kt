/*
 * Shows one month of a calendar and switches between the calendar, a progress bar and an error
 * view depending on whether month data has arrived. setMonthInfo may be called before the view
 * exists: it stores the data, and onViewCreated applies it after registering this fragment as the
 * calendar's date-click listener. Clicking a date opens FinishedArticlesActivity for that day. A
 * parent fragment that implements CalendarView.RefreshListener receives refresh callbacks and the
 * first date of each loaded month.
 */
package com.cyvofen.ireading.control.activity.home.mine.calendar

import android.content.Context
import android.os.Bundle
import android.view.View

import com.cyvofen.ireading.R
import com.cyvofen.ireading.activity.plan.FinishedArticlesActivity
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.fragment.BaseFragment

import android.widget.ProgressBar
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarFragment : BaseFragment<Unit>(), CalendarView.OnDateClickListener {
    companion object {
        const val TAG = "CalendarFragment"

        fun newInstance(): CalendarFragment {
            val fragment = CalendarFragment()
            return fragment
        }
    }

    /**
     * Lets setMonthInfo touch views only between onViewCreated and onDestroyView.
     */
    private var isViewCreated = false
    private var monthInfo: CalendarMonthInfo? = null
    private var mRefreshListener: CalendarView.RefreshListener? = null

    /**
     * Looked up on each access, so it throws if used while the fragment has no view.
     */
    private val coreCalendar: CalendarView
        get() = view!!.findViewById(R.id.coreCalendar)

    private val progress: ProgressBar
        get() = view!!.findViewById(R.id.progress)

    private val error: TextView
        get() = view!!.findViewById(R.id.error)

    override fun onLayoutId(): Int {
        return R.layout.bq
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when there is no parent fragment or it does not implement the listener; every later
        // use is null-safe.
        mRefreshListener = parentFragment as? CalendarView.RefreshListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coreCalendar.setOnDateClickListener(this)
        // Set before replaying the stored data, otherwise setMonthInfo would return early.
        isViewCreated = true
        monthInfo?.let {
            setMonthInfo(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }

    /**
     * The last argument is true only for an unselected date that is not today.
     */
    override fun onDateClick(date: Calendar?, selected: Boolean) {
        // A missing date is formatted as the epoch
        FinishedArticlesActivity.start(
                context!!,
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date?.time ?: 0),
                selected,
                !selected && !CalendarUtils.isSameDay(date, Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }))
    }

    /**
     * @param info 月份网络请求数据
     */
    fun setMonthInfo(info: CalendarMonthInfo?) {
        // Stored even without a view so onViewCreated can apply it later.
        monthInfo = info
        if (!isViewCreated) {
            return
        }
        if (info != null) {
            val finishDateList = arrayListOf<Calendar>()

            coreCalendar.run {
                visibility = View.VISIBLE
            }

            progress.run {
                visibility = View.GONE
            }

            error.run {
                visibility = View.GONE
            }

            // Only entries whose finished value is 2 are marked; each gets its own formatter, so
            // every parsed Calendar is a distinct object.
            with(info.finishDates.filter { it.finished == 2 }) {
                forEach { item ->
                    finishDateList.add(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).let {
                        it.parse(item.date)
                        it
                    }.calendar)
                }
            }
            coreCalendar.setData(FinishDateUtils.convert(info.finishDates), finishDateList, info.responseTimeMillis, mRefreshListener)
            // Passes the first entry's date string, or null when the list is empty.
            mRefreshListener?.onFirstDayOfMonthChanged(info.finishDates.getOrNull(0)?.date)
        } else {
            // Null data shows a disabled error view, while INVISIBLE keeps the calendar's layout
            // space.
            error.run {
                isEnabled = false
            }
            error.run {
                visibility = View.VISIBLE
            }
            coreCalendar.run {
                visibility = View.INVISIBLE
            }
            progress.run {
                visibility = View.GONE
            }
        }
    }

    fun isLastRowVisible(): Boolean {
        // Returns false rather than throwing when there is no view.
        return view?.findViewById<CalendarView>(R.id.coreCalendar)?.isLastRowVisible() ?: false
    }
}
