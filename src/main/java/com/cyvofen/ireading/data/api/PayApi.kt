/*
 * Retrofit calls that create a payment order by form-posting to the same create_payment endpoint;
 * each method fills in its own provider default and parses its own order info type.
 */
package com.cyvofen.ireading.data.api

import com.cyvofen.ireading.data.entities.AliPayOrderInfo
import com.cyvofen.ireading.data.entities.WeChatPayOrderInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface PayApi {
    /**
     * Callers pass only index and product id, because the provider field defaults; an overridden
     * provider would still be parsed as WeChatPayOrderInfo.
     */
    @FormUrlEncoded
    @POST("create_payment")
    fun createWeChatPayment(@Field("index_choosed") index: Int,
                            @Field("product_id") productId: Int,
                            @Field("payment_provider") paymentProvider : String = PAYMENT_PROVIDER_WECHAT): Observable<WeChatPayOrderInfo>

    @FormUrlEncoded
    @POST("create_payment")
    fun createAlipayPayment(@Field("index_choosed") index: Int,
                            @Field("product_id") productId: Int,
                            @Field("payment_provider") paymentProvider : String = PAYMENT_PROVIDER_ALIPAY): Observable<AliPayOrderInfo>
}
