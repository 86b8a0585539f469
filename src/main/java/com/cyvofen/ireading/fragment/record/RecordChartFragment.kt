/*
 * Shows record charts on two swipeable pages, a ranked page and a random page, under a
 * SmartTabLayout tab strip. Callers push chart data through setData, which hands each part of a
 * RecordChartResponse to the page that shows it; the overload refreshes only the random page.
 * onViewCreated attaches the adapter to the ViewPager, links the tab strip and installs a page
 * listener. curTabIndex records which tab has the selected font, so the listener knows which tab
 * to reset.
 */
package com.cyvofen.ireading.fragment.record

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds
import com.cyvofen.ireading.fragment.BaseFragment
import com.cyvofen.ireading.fragment.album.updateTabFont
import com.cyvofen.ireading.model.network.entities.RecordChartRandomItem
import com.cyvofen.ireading.model.network.entities.RecordChartResponse
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class RecordChartFragment : BaseFragment<Unit>() {

    /**
     * Starts at 0, so the ranked page opens first; being a field, it keeps the last tab if the
     * view is rebuilt while this instance lives.
     */
    private var curTabIndex = 0

    /**
     * Lazy, so requireContext runs only on first use after attach; the add order fixes the indices
     * that getRankedFragment (0) and getRandomFragment (1) rely on.
     */
    private val fragmentAdapter by lazy {
        FragmentPagerItemAdapter(childFragmentManager,
                FragmentPagerItems.with(requireContext())
                        .add(R.string.k_, RecordChartRankedFragment::class.java)
                        .add(R.string.k9,     RecordChartRandomFragment::class.java)
                        .create())
    }

    private fun getRandomFragment() : RecordChartRandomFragment? {
        // as? yields null when the page is missing or of another type, so the callers skip the
        // update instead of throwing.
        return fragmentAdapter.getPage(1) as? RecordChartRandomFragment
    }

    private fun getRankedFragment() : RecordChartRankedFragment? {
        return fragmentAdapter.getPage(0) as? RecordChartRankedFragment
    }

    fun setData(recordChart: RecordChartResponse) {
        // Each page is updated on its own; if one page is null, only that page misses the data.
        getRandomFragment()?.run {  setData(recordChart.randomChart)  }
        getRankedFragment()?.run {  setData(recordChart.rankedChart)  }
    }

    // 仅更新随机排行榜
    fun setData(randoms: List<RecordChartRandomItem>?) {
        getRandomFragment()?.run { setData(randoms) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set before setViewPager below so the tab strip can build one tab per page
        // from it.
        requireView().findViewById<ViewPager>(ResourceIds.Id.o4).adapter = fragmentAdapter
        requireView().findViewById<ViewPager>(ResourceIds.Id.o4).pageMargin = resources.getDimensionPixelSize(R.dimen.dx)
        // The custom tab layout must be set before setViewPager, which is when the tabs are
        // created.
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).setCustomTabView(R.layout.hl, R.id.ya)
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).setViewPager(requireView().findViewById(ResourceIds.Id.o4))
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                // Going from page 0 to page 1 resets tab 0's font, sets tab 1's and stores 1;
                // selecting the current page changes nothing.
                if (i != curTabIndex) {
                    requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).updateTabFont(curTabIndex, false)
                    requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).updateTabFont(i, true)
                    curTabIndex = i
                }
            }
        })
        // The listener does not fire for the starting page, so its tab font is set here;
        // setCurrentItem with false jumps without animation.
        requireView().findViewById<SmartTabLayout>(ResourceIds.Id.q4).updateTabFont(curTabIndex, true)
        requireView().findViewById<ViewPager>(ResourceIds.Id.o4).setCurrentItem(curTabIndex, false)
    }

    override fun onLayoutId() = R.layout.cv
}
