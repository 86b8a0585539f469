/*
 * Declares the Retrofit endpoints that read the user's credits and exchange them, with type sent
 * as a form field; both return a Deferred Response for coroutine callers to await.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CreditExchangeInfo
import com.cyvofen.ireading.data.entities.CreditsInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The user's credits and their exchange.
 */
interface CreditApi {
    @GET("get_credits_info")
    fun getCreditsInfoAsync(): Deferred<Response<CreditsInfo>>

    @FormUrlEncoded
    @POST("exchange_credits")
    fun exchangeAsync(@Field("type") type: Int): Deferred<Response<CreditExchangeInfo>>
}
