/*
 * Declares Retrofit GET calls for calendar data, per-month finish dates and finished articles,
 * each delivered as an RxJava Observable.
 */
package com.cyvofen.ireading.data.api.plan

import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.entities.CalendarInfo
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.data.entities.FinishedReadingInfo
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ReadingCalendarApi {

    @GET(value = "get_calendar_info")
    fun getCalendarInfo() : Observable<CalendarInfo>

    /**
     * When buid is not passed, it defaults to the session user's uniqueId, read from UserSession
     * at the time of the call.
     */
    @GET(value = "previous_finish_dates")
    fun getMonthInfo(
            @Query(value = "offset") offset : Int,
            @Query(value = "buid") buid : Int = UserSession.getInstance().user.uniqueId
    ) : Observable<CalendarMonthInfo>

    @GET(value = "get_finished_articles")
    fun getFinishedArticles(
            @Query(value = "filter_type")type: Int
    ) : Observable<FinishedReadingInfo>

    /**
     * Values meant for the filter_type parameter of getFinishedArticles.
     */
    companion object {
        const val TYPE_ONE_MONTHS = 1
        const val TYPE_THREE_MONTHS = 2
        const val TYPE_THREE_MONTHS_BEFORE = 3
    }
}
