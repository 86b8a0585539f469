/*
 * Declares calls a host provides: current plan and unread-check lookups, which may return null,
 * plus dakable reporting, sharing and logout.
 */
package com.cyvofen.ireading.control.activity.home

import com.cyvofen.ireading.control.auth.share.ShareParams
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.model.CheckUnreadTimes

interface IHomePull {
    fun getCurrentPlan(): CurrentPlan?
    fun getCheckUnreadTimes(): CheckUnreadTimes?
    fun notifyDakable(dakable: Boolean)
    fun share(params: ShareParams)
    fun tryLogout()
}
