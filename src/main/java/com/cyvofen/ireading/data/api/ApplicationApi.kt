/*
 * Retrofit service that posts one usage statistic as a form-encoded request and returns the
 * response body raw, without parsing it.
 */
package com.cyvofen.ireading.data.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface ApplicationApi {
    /**
     * Each of the three non-null strings is sent as one form field.
     */
    @FormUrlEncoded
    @POST("custom_stat")
    fun customStats(@Field("product_name") productName: String,
                              @Field("action_name") actionName: String,
                              @Field("page_name") pageName: String): Observable<ResponseBody>
}
