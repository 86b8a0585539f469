/*
 * Reports each resume and pause to MobclickAgent after the superclass has run.
 */
package com.cyvofen.ireading.activity.common

import com.umeng.analytics.MobclickAgent

abstract class BaseStatisticActivity : BaseControlActivity() {

    override fun onResume() {
        super.onResume()
        if (onStatisticsEnabled()) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (onStatisticsEnabled()) {
            MobclickAgent.onPause(this)
        }
    }

    /**
     * Both onResume and onPause check this, so it should give the same answer for both.
     */
    protected open fun onStatisticsEnabled(): Boolean {
        return true
    }
}
