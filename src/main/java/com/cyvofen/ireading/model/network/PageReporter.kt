/*
 * Sends the opened page's name as the page query of a GET to report_page and suspends for the
 * common response.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.data.entities.CommonResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Reports the page the user has opened, e.g. a home tab.
 */
object PageReporter : BaseNetWorker() {

    private interface PageApi {
        @GET("report_page")
        fun reportPage(@Query("page") page: String): Deferred<Response<CommonResponse>>
    }

    /**
     * lazy delays building the API until the first report, and the object keeps that one instance
     * for the process.
     */
    private val pageApi by lazy { create(PageApi::class.java) }

    suspend fun report(page: String) = pageApi.reportPage(page).awaitForResult()
}
