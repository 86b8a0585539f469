package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.network.api.PlanApi

class CalendarNetWorker : BaseNetWorker() {

    private val planApi = create(PlanApi::class.java)

    suspend fun getCalendarInfo() = planApi.getCalendarInfoAsync().awaitForResult()

    /**
     * offset counts months back from the current one; buid is the signed-in user's.
     */
    suspend fun getMonthInfo(offset: Int) = planApi.getMonthInfoAsync(offset, UserSession.getInstance().user?.uniqueId ?: 0).awaitForResult()

    /**
     * type takes a FinishedType code.
     */
    suspend fun getFinishedReading(type: Int) = planApi.getFinishedArticlesAsync(type).awaitForResult()

    suspend fun getFinishedArticles(date: String?) = planApi.getFinishedArticlesOfDate(date).awaitForResult()

    suspend fun makeUpPunch(date: String?) = planApi.makeUpDaka(date).awaitForResult()
}
