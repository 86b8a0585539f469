package com.cyvofen.ireading.control.activity.home.mine.calendar

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyvofen.ireading.data.entities.CalendarMonthInfo

/**
 * Thirteen month pages, the last one being the current month. A month's data is kept by page, so
 * a page created after its data arrived still shows it.
 */
class CalendarPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val monthInfos = arrayOfNulls<CalendarMonthInfo>(PAGE_COUNT)
    private val pages = arrayOfNulls<CalendarFragment>(PAGE_COUNT)

    override fun getCount(): Int = PAGE_COUNT

    override fun getItem(position: Int): Fragment = CalendarFragment.newInstance()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as CalendarFragment
        pages[position] = page
        monthInfos[position]?.let { page.setMonthInfo(it) }
        return page
    }

    /**
     * How many months the page lies before the current month.
     */
    fun getPageOffset(index: Int): Int = PAGE_COUNT - 1 - index

    fun setMonthInfo(info: CalendarMonthInfo?, index: Int) {
        if (index !in 0 until PAGE_COUNT) {
            return
        }
        monthInfos[index] = info
        pages[index]?.setMonthInfo(info)
    }

    companion object {
        private const val PAGE_COUNT = 13
    }
}
