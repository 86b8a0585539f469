/*
 * Asks the server to create a payment order for a product through one of two payment channels.
 * index and productId go to PaymentApi unchanged, and the reply is awaited.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.PaymentApi

class PayNetWorker : BaseNetWorker() {

    private val paymentApi = create(PaymentApi::class.java)

    suspend fun requestWeChatOrder(index: Int, productId: Int) = paymentApi.createWeChatPaymentAsync(index, productId).awaitForResult()

    suspend fun requestAliPayOrder(index: Int, productId: Int) = paymentApi.createAlipayPaymentAsync(index, productId).awaitForResult()
}
