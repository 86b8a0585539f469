package com.cyvofen.ireading.control.activity.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.cyvofen.ireading.control.activity.home.discovery.DiscoveryFragment
import com.cyvofen.ireading.control.activity.home.mine.MineFragment
import com.cyvofen.ireading.control.activity.home.packages.PackagesFragment
import com.cyvofen.ireading.control.activity.home.reading.ReadingFragment
import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.model.CheckUnreadTimes

/**
 * Page order fixes each tab's pager position and follows the same order as TabManager's tab URLs:
 * reading 0, packages 1, discovery 2, mine 3.
 */
class HomeAdapter(
        fm: FragmentManager
): FragmentStatePagerAdapter(fm) {

    /**
     * Built once and kept, so getItem always hands back these same instances and the notify
     * methods below reach them.
     */
    private val mList: ArrayList<Fragment> = ArrayList()

    init {
        mList.add(ReadingFragment())
        mList.add(PackagesFragment())
        mList.add(DiscoveryFragment())
        mList.add(MineFragment())
    }

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    fun refreshCurrentPlan(currentPlan: CurrentPlan?) {
        // Only fragments implementing IHomePush are told; the others are skipped, and a null plan
        // is passed on as is.
        mList.forEach {
            if (it is IHomePush) {
                it.onRefreshCurrentPlan(currentPlan)
            }
        }
    }

    fun checkUnreadTimes(checkUnreadTimes: CheckUnreadTimes?) {
        mList.forEach {
            if (it is IHomePush) {
                it.onCheckUnreadTimes(checkUnreadTimes)
            }
        }
    }

    fun notifyShareCancel() {
        mList.forEach {
            if (it is IHomePush) {
                it.onShareCancel()
            }
        }
    }

    fun notifyShareStart() {
        mList.forEach {
            if (it is IHomePush) {
                it.onShareStart()
            }
        }
    }

    fun notifyShareSend(channel: ShareChannel) {
        mList.forEach {
            if (it is IHomePush) {
                it.onShareSend(channel)
            }
        }
    }

    fun notifyShareSuccess(channel: ShareChannel) {
        mList.forEach {
            if (it is IHomePush) {
                it.onShareSuccess(channel)
            }
        }
    }

    fun notifyShareError(channel: ShareChannel, error: Throwable) {
        mList.forEach {
            if (it is IHomePush) {
                it.onShareError(channel, error)
            }
        }
    }
}
