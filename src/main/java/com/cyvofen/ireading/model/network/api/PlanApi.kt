package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CalendarInfo
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.data.entities.FinishedReadingInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PlanApi {
    /**
     * type takes a FinishedType code, and the body may be null.
     */
    @GET("get_finished_articles")
    fun getFinishedArticlesAsync(@Query("filter_type") type:Int): Deferred<Response<FinishedReadingInfo?>>

    @GET("get_calendar_info")
    fun getCalendarInfoAsync(): Deferred<Response<CalendarInfo>>

    /**
     * The path differs from the method name, and offset and buid are both sent as query
     * parameters.
     */
    @GET("previous_finish_dates")
    fun getMonthInfoAsync(@Query("offset") offset: Int,@Query("buid") buid: Int): Deferred<Response<CalendarMonthInfo>>
}
