package com.cyvofen.ireading.control.activity.home

import com.cyvofen.ireading.control.auth.share.ShareChannel
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.model.CheckUnreadTimes

/**
 * Calls the home host makes to its pages: plan and unread counts, and the share flow.
 */
interface IHomePush {
    fun onRefreshCurrentPlan(currentPlan: CurrentPlan?)
    fun onCheckUnreadTimes(checkUnreadTimes: CheckUnreadTimes?)
    fun onShareCancel()
    fun onShareStart()
    fun onShareSend(channel: ShareChannel)
    fun onShareSuccess(channel: ShareChannel)
    fun onShareError(channel: ShareChannel, error: Throwable)
}
