package com.cyvofen.ireading.activity.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.cyvofen.ireading.R
import com.cyvofen.ireading.fragment.ContentType

/**
 * A page of tabs: the bottom navigation switches between one fragment per tab, all held in the
 * content area and shown one at a time.
 */
abstract class BaseNavigationActivity : BaseStatisticActivity() {

    companion object {
        private const val TAG_TAB = "navigation_tab_"
    }

    /**
     * One tab: its title, its icon resource and whether the title also shows while the tab is not
     * selected.
     */
    class NavigationInfo(val title: String, val icon: Int, val alwaysShowTitle: Boolean)

    private lateinit var mBottomNavigation: AHBottomNavigation

    private var mNavigationInfos: List<NavigationInfo>? = null

    private var mFragments: List<Fragment> = emptyList()

    /**
     * True while the code itself selects a tab, so onTabSelectedByUser reports only taps.
     */
    private var mSelectingTab = false

    /**
     * One fragment per tab, in the order of createNavigationInfo.
     */
    protected abstract fun createFragments(): List<Fragment>

    protected abstract fun createNavigationInfo(): List<NavigationInfo>

    /**
     * The tab shown when the page opens.
     */
    protected open fun onInitTab(): Int = 0

    /**
     * Shows the fragment of the tab and hides the others; returning false keeps the current tab.
     */
    protected open fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        if (position !in mFragments.indices) {
            return false
        }
        showFragment(position)
        return true
    }

    /**
     * Called after a tab the user tapped was selected.
     */
    protected open fun onTabSelectedByUser(position: Int) {}

    override fun enableBottomButton(): Boolean = true

    override fun onConfigureNavigation(navigation: AHBottomNavigation) {
        super.onConfigureNavigation(navigation)
        mBottomNavigation = navigation

        val infos = createNavigationInfo()
        mNavigationInfos = infos
        navigation.addItems(infos.map { AHBottomNavigationItem(it.title, it.icon) })
        navigation.titleState = if (infos.all { it.alwaysShowTitle }) {
            AHBottomNavigation.TitleState.ALWAYS_SHOW
        } else {
            AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE
        }
        navigation.setOnTabSelectedListener { position, wasSelected ->
            val selected = onTabSelected(position, wasSelected)
            if (selected && !mSelectingTab) {
                onTabSelectedByUser(position)
            }
            selected
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mFragments = createFragments()
        val initTab = onInitTab()

        val ft = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { index, fragment ->
            // Fragments restored from a saved state give way to the new ones.
            supportFragmentManager.findFragmentByTag(TAG_TAB + index)?.let { ft.remove(it) }
            ft.add(R.id.T4, fragment, TAG_TAB + index)
            if (index != initTab) {
                ft.hide(fragment)
            }
        }
        ft.commit()

        // The first tab is shown without the callback; the page selects it again once resumed.
        mBottomNavigation.setCurrentItem(initTab, false)
    }

    private fun showFragment(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        mFragments.forEachIndexed { index, fragment ->
            if (index == position) ft.show(fragment) else ft.hide(fragment)
        }
        ft.commit()
    }

    /**
     * Selects the tab through onTabSelected, as a tap would, without counting as the user's.
     */
    fun selectTab(position: Int) {
        mSelectingTab = true
        try {
            mBottomNavigation.setCurrentItem(position, true)
        } finally {
            mSelectingTab = false
        }
    }

    fun currentPosition(): Int = mBottomNavigation.currentItem

    fun bottomNavigation(): AHBottomNavigation = mBottomNavigation

    fun navigationInfos(): List<NavigationInfo>? = mNavigationInfos

    /**
     * The content state of the page, shared by all tabs.
     */
    protected fun updateContentType(t: ContentType) = setContentType(t)
}
