/*
 * Shows a reading calendar: a month ViewPager fed by a lazily built CalendarPagerAdapter, a
 * year-month title, previous and next arrows, a foldable row of month-type tabs, and a child
 * ArticleListFragment of finished articles. If the host context implements
 * OnReadingCalendarInteraction, it is asked for initial data once the view is built and for
 * articles when a tab is picked. The host pushes results back through setCalender,
 * setFinishedArticles and setMonthInfo. The view properties look views up on every access, so most
 * methods here need the fragment's view to exist.
 */
package com.cyvofen.ireading.fragment.plan

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyvofen.client.business.widget.LockableViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarPagerAdapter
import com.cyvofen.ireading.control.activity.home.mine.calendar.CalendarView
import com.cyvofen.ireading.fragment.album.ArticleListFragment
import com.cyvofen.ireading.data.entities.CalendarInfo
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.data.entities.FinishedReadingInfo
import com.google.android.material.appbar.AppBarLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReadingCalendarFragment : Fragment(), CalendarView.RefreshListener {

    interface OnReadingCalendarInteraction {
        fun onRequestInitialize()
        fun onRequestArticles(type: Int)
    }

    private var mOnReadingCalendarInteraction: OnReadingCalendarInteraction? = null

    /**
     * Starts at 1, the value tab index 0 maps to; onTypeTabClicked sets it to 1..3, or to -1 for
     * any further tab.
     */
    private var mCurTypeOfMonths = 1

    private val mCalendarAdapter: CalendarPagerAdapter by lazy {
        CalendarPagerAdapter(childFragmentManager)
    }

    // Views of the fragment's layout; null while the fragment has no view
    private val appBarLayout: AppBarLayout?
        get() = view?.findViewById(R.id.Nj)

    private val viewPagerCalendar: LockableViewPager?
        get() = view?.findViewById(R.id.d3)

    private val textViewYearMonth: TextView?
        get() = view?.findViewById(R.id.e3)

    private val ivNavPrev: ImageView?
        get() = view?.findViewById(R.id.me)

    private val ivNextNext: ImageView?
        get() = view?.findViewById(R.id.Fc)

    private val textViewUnfoldMonth: TextView?
        get() = view?.findViewById(R.id.V7)

    private val textViewOneMonth: TextView?
        get() = view?.findViewById(R.id.Xc)

    private val layoutNavType: LinearLayout?
        get() = view?.findViewById(R.id.Rb)

    /**
     * A null or empty day gives the current month. Otherwise only a leading "yyyy-MM" is parsed,
     * and trailing text such as a day part is ignored. parse fills the format's own calendar,
     * which is read back instead of the returned Date. Text that doesn't start with that pattern
     * throws ParseException.
     */
    private fun getCalendarTitle(day: String?): String {
        val sdf = SimpleDateFormat("yyyy 年 MM 月", Locale.CHINA)
        val calendar = if (day.isNullOrEmpty()) {
            Calendar.getInstance()
        } else {
            val format = SimpleDateFormat("yyyy-MM", Locale.CHINA)
            format.parse(day)
            format.calendar
        }
        return sdf.format(calendar.time)
    }

    fun getCurTypeOfMonths(): Int = mCurTypeOfMonths

    /**
     * Throws if the view does not exist.
     */
    fun getCurrentIndex(): Int = viewPagerCalendar!!.currentItem

    /**
     * The default index is read when the call is made, so it is the page currently shown.
     */
    fun getCurrentPageOffset(index: Int = viewPagerCalendar!!.currentItem): Int {
        return mCalendarAdapter.getPageOffset(index)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement the interface leaves this null, and every request to the
        // host is then skipped.
        mOnReadingCalendarInteraction = context as? OnReadingCalendarInteraction
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ct, container, false)
    }

    fun setCalender(info: CalendarInfo) {
        (childFragmentManager.findFragmentById(R.id.cy) as? ArticleListFragment)?.setArticles(
            info.finishedArticles,
            -1,
            ArticleListFragment.TYPE.RECORDED,
            info.isScholarMember
        )
        // With no finish dates, getOrNull(0) is null and the title falls back to the current
        // month.
        textViewYearMonth?.text = getCalendarTitle(info.finishDates.getOrNull(0)?.date)
    }

    fun setFinishedArticles(info: FinishedReadingInfo) {
        (childFragmentManager.findFragmentById(R.id.cy) as ArticleListFragment).setArticles(
            info.finishedArticles,
            -1,
            ArticleListFragment.TYPE.RECORDED,
            info.isScholarMember
        )
    }

    override fun onLastRowVisible(visible: Boolean) {
        // Switches between two heights depending on whether the last calendar row is visible; only
        // the layout params are changed here.
        val height = resources.getDimensionPixelSize(if (visible) R.dimen.o3 else R.dimen.o4)
        viewPagerCalendar!!.run {
            layoutParams.height = height
        }
    }

    @Suppress("SetTextI18n")
    fun setMonthInfo(info: CalendarMonthInfo?, index: Int = viewPagerCalendar?.currentItem ?: 0) {
        textViewYearMonth?.text = getCalendarTitle(info?.finishDates?.getOrNull(0)?.date)
        mCalendarAdapter.setMonthInfo(info, index)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing the outline provider drops the outline-based shadow of the app bar.
        appBarLayout!!.outlineProvider = null

        viewPagerCalendar!!.run {
            adapter = mCalendarAdapter

            // Set before the listeners are added, so onPageSelected does not fire for this first
            // page and the arrows keep their layout visibility.
            currentItem = 12
            setLocked(true)

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

                override fun onPageSelected(position: Int) {
                    // Arrows are shown only inside pages 0..12: none before page 0 and none past
                    // page 12.
                    ivNavPrev!!.visibility = if (position > 0) View.VISIBLE else View.GONE
                    ivNextNext!!.visibility = if (position < 12) View.VISIBLE else View.GONE
                }

                override fun onPageScrollStateChanged(state: Int) = Unit
            })

            (this@ReadingCalendarFragment.context as? ViewPager.OnPageChangeListener)?.let {
                // The host context also gets page changes when it implements the listener.
                addOnPageChangeListener(it)
            }
        }

        ivNavPrev!!.setOnClickListener {
            viewPagerCalendar!!.run {
                // The prev arrow is GONE at page 0 and the next arrow at page 12, so these steps
                // stay within 0..12.
                setCurrentItem(currentItem - 1, true)
            }
        }

        ivNextNext!!.setOnClickListener {
            viewPagerCalendar!!.run {
                setCurrentItem(currentItem + 1, true)
            }
        }

        textViewUnfoldMonth!!.setOnClickListener { onOneMonthToggled() }
        val defView = textViewOneMonth!!
        // Marks textViewOneMonth as the selected tab. updateMonthsLabel casts every child of
        // layoutNavType to TextView.
        updateMonthsLabel(defView)

        for (i in 0 until layoutNavType!!.childCount) {
            // Each listener captures its own i, which is the tab's position in the row.
            layoutNavType!!.getChildAt(i).setOnClickListener { onTypeTabClicked(i, it) }
        }

        // Runs after all listeners are attached, so data the host returns finds the views ready.
        mOnReadingCalendarInteraction?.onRequestInitialize()
    }

    override fun onFirstDayOfMonthChanged(day: String?) {
    }

    // Expands or collapses the month type tabs
    private fun onOneMonthToggled() {
        val tsv = textViewUnfoldMonth!!
        // The selected state doubles as the expanded flag: when selected, the row is collapsed;
        // otherwise it is expanded, and the icon and label change to match.
        if (tsv.isSelected) {
            tsv.isSelected = false
            val drawable = resources.getDrawable(R.drawable.e8)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tsv.setCompoundDrawables(drawable, null, null, null)
            tsv.text = resources.getString(R.string.iv)
            layoutNavType!!.visibility = View.GONE
        } else {
            tsv.isSelected = true
            val drawable = resources.getDrawable(R.drawable.e9)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tsv.setCompoundDrawables(drawable, null, null, null)
            tsv.text = resources.getString(R.string.iw)
            layoutNavType!!.visibility = View.VISIBLE
        }
    }

    private fun onTypeTabClicked(index: Int, v: View) {
        updateMonthsLabel(v)
        // Tabs 0, 1 and 2 map to types 1, 2 and 3. For example, tapping the third tab requests
        // type 3. Any other index stores -1 and sends no request, though the label is still
        // updated.
        mCurTypeOfMonths = when (index) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> -1
        }
        mOnReadingCalendarInteraction?.run {
            if (mCurTypeOfMonths != -1) {
                onRequestArticles(mCurTypeOfMonths)
            }
        }
    }

    private fun updateMonthsLabel(view: View) {
        val layoutNavType = layoutNavType!!
        for (i in 0 until layoutNavType.childCount) {
            val child = layoutNavType.getChildAt(i)
            // Compared by reference, so a view outside this row leaves every tab unselected.
            child.isSelected = (child == view)
            (child as TextView).typeface = Typeface.create(if (child.isSelected) {
                "sans-serif-medium"
            } else {
                "sans-serif"
            }, Typeface.NORMAL)
        }
    }

    companion object {

        /**
         * Takes no arguments; the fragment gets its data later from the host.
         */
        @JvmStatic
        fun newInstance() = ReadingCalendarFragment()
    }
}
