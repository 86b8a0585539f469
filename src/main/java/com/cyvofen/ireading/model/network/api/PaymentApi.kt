/*
 * Declares two Retrofit calls that post to the same create_payment path. They differ only in the
 * default payment_provider and in how the reply is parsed, as a WeChat or an Alipay order.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.api.PAYMENT_PROVIDER_ALIPAY
import com.cyvofen.ireading.data.api.PAYMENT_PROVIDER_WECHAT
import com.cyvofen.ireading.data.entities.AliPayOrderInfo
import com.cyvofen.ireading.data.entities.WeChatPayOrderInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The paths of data.api.PayApi, for the coroutine net workers.
 */
interface PaymentApi {
    /**
     * index_choosed and product_id pick the offer. A Kotlin caller that leaves out paymentProvider
     * sends PAYMENT_PROVIDER_WECHAT, and the Alipay call below defaults to
     * PAYMENT_PROVIDER_ALIPAY.
     */
    @FormUrlEncoded
    @POST("create_payment")
    fun createWeChatPaymentAsync(@Field("index_choosed") index: Int,
                                 @Field("product_id") productId: Int,
                                 @Field("payment_provider") paymentProvider: String = PAYMENT_PROVIDER_WECHAT): Deferred<Response<WeChatPayOrderInfo>>

    @FormUrlEncoded
    @POST("create_payment")
    fun createAlipayPaymentAsync(@Field("index_choosed") index: Int,
                                 @Field("product_id") productId: Int,
                                 @Field("payment_provider") paymentProvider: String = PAYMENT_PROVIDER_ALIPAY): Deferred<Response<AliPayOrderInfo>>
}
