/*
 * Draws one month on a canvas and maps taps back to days with the same grid math. leadingBlanks
 * moves the first day to its weekday column, rowCount sizes the grid, and the top row holds the
 * weekday labels. setData and setFinishDates replace the month, the day lists and today, then
 * redraw.
 */
package com.cyvofen.ireading.control.activity.home.mine.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Calendar

/**
 * A month grid, Sunday first, with a row of weekday labels on top. Finished days are drawn as
 * filled circles, days with some reading as rings, and days after today in grey. A tap on a day up
 * to today reports the day and whether it is finished.
 */
class CalendarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * selected is whether the tapped day is in the finished list; this view only passes a non-null
     * date.
     */
    interface OnDateClickListener {
        fun onDateClick(date: Calendar?, selected: Boolean)
    }

    interface RefreshListener {
        fun onLastRowVisible(visible: Boolean)
        fun onFirstDayOfMonthChanged(day: String?)
    }

    private val weekLabels = arrayOf("日", "一", "二", "三", "四", "五", "六")

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // 14 dp turned into pixels with the screen density.
        textSize = 14 * resources.displayMetrics.density
    }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFE5534B")
        strokeWidth = resources.displayMetrics.density
    }

    /**
     * Starts on the first of the current month, so the grid can draw before any data arrives.
     */
    private var month: Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var readDays: List<Calendar> = emptyList()
    private var finishedDays: List<Calendar> = emptyList()
    private var today: Calendar = Calendar.getInstance()

    private var mOnDateClickListener: OnDateClickListener? = null

    fun setOnDateClickListener(listener: OnDateClickListener?) {
        mOnDateClickListener = listener
    }

    /**
     * days are the month's days as sent (the first is the month's first day); finished the done
     * ones; responseTimeMillis the server's now, which decides what today is.
     */
    fun setData(days: List<Calendar>, finished: List<Calendar>, responseTimeMillis: Long, listener: RefreshListener?) {
        // A server time of zero or less falls back to the device clock.
        today = Calendar.getInstance().apply {
            if (responseTimeMillis > 0) timeInMillis = responseTimeMillis
        }
        // The month comes from the first sent day, or from today when the list is empty. The clone
        // keeps setting DAY_OF_MONTH from changing the caller's Calendar.
        month = ((days.firstOrNull() ?: today).clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        readDays = days
        finishedDays = finished
        // Checked after month is set, so the answer fits the new month.
        listener?.onLastRowVisible(isLastRowVisible())
        invalidate()
    }

    /**
     * The finished days of the month of the first of them, or of this month when there are none.
     */
    fun setFinishDates(dates: List<Calendar>) {
        today = Calendar.getInstance()
        month = ((dates.firstOrNull() ?: today).clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        readDays = dates
        // Both lists hold the same days, so every listed day is drawn filled and no rings appear.
        finishedDays = dates
        invalidate()
    }

    /**
     * True when the month needs a sixth row of weeks.
     */
    fun isLastRowVisible(): Boolean = rowCount() > 5

    /**
     * Calendar.SUNDAY is 1, so a month that starts on a Wednesday (4) gets 3 blank cells.
     */
    private fun leadingBlanks() = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

    private fun daysInMonth() = month.getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Rounds the cell count up to whole weeks: 3 blanks + 31 days = 34 gives 5 rows, and 6 + 31 =
     * 37 gives 6.
     */
    private fun rowCount() = (leadingBlanks() + daysInMonth() + 6) / 7

    private fun cellWidth() = width / 7f

    /**
     * One extra row for the weekday labels, so a 5-week month splits the height into 6.
     */
    private fun cellHeight() = height / (rowCount() + 1f)

    /**
     * Works on a clone, so month itself always stays on day 1.
     */
    private fun dayOf(dayOfMonth: Int): Calendar = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayOfMonth) }

    private fun List<Calendar>.holds(day: Calendar) = any { CalendarUtils.isSameDay(it, day) }

    /**
     * The same-day check comes first, so today never counts as after today, whatever the hour held
     * in day.
     */
    private fun isAfterToday(day: Calendar) = !CalendarUtils.isSameDay(day, today) && day.after(today)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cw = cellWidth()
        val ch = cellHeight()
        val radius = Math.min(cw, ch) * 0.4f
        // The sum is negative; subtracting half of it from a cell's centre puts the text's
        // vertical middle on that centre.
        val baseline = (textPaint.descent() + textPaint.ascent()) / 2
        textPaint.color = Color.GRAY
        weekLabels.forEachIndexed { i, label ->
            canvas.drawText(label, cw * (i + 0.5f), ch / 2 - baseline, textPaint)
        }
        for (d in 1..daysInMonth()) {
            // Example: with 3 blanks, day 1 is cell 3, which is column 3 of the first week row;
            // the +1.5 in cy skips the label row.
            val cell = leadingBlanks() + d - 1
            val cx = cw * (cell % 7 + 0.5f)
            val cy = ch * (cell / 7 + 1.5f)
            val day = dayOf(d)
            textPaint.color = Color.DKGRAY
            // A finished day gets the filled circle even when it lies after today; only its number
            // turns light grey below.
            if (finishedDays.holds(day)) {
                markPaint.style = Paint.Style.FILL
                canvas.drawCircle(cx, cy, radius, markPaint)
                textPaint.color = Color.WHITE
            } else if (readDays.holds(day) && !isAfterToday(day)) {
                markPaint.style = Paint.Style.STROKE
                canvas.drawCircle(cx, cy, radius, markPaint)
            }
            if (isAfterToday(day)) {
                textPaint.color = Color.LTGRAY
            }
            canvas.drawText(d.toString(), cx, cy - baseline, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN only when a listener is set is what lets the view receive the
            // ACTION_UP that follows.
            return mOnDateClickListener != null
        }
        if (event.action == MotionEvent.ACTION_UP) {
            // Subtracting one drops the label row; a tap on the labels gives row -1 and is
            // ignored.
            val row = (event.y / cellHeight()).toInt() - 1
            val column = (event.x / cellWidth()).toInt()
            // Reverses the cell math of onDraw. Example: with 3 blanks, row 0 column 3 is day 1; a
            // blank cell gives d ≤ 0 and is dropped.
            val d = row * 7 + column - leadingBlanks() + 1
            if (row >= 0 && column in 0..6 && d in 1..daysInMonth()) {
                val day = dayOf(d)
                // A tap on a future day does nothing, but the event is still consumed.
                if (!isAfterToday(day)) {
                    performClick()
                    mOnDateClickListener?.onDateClick(day, finishedDays.holds(day))
                }
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}
