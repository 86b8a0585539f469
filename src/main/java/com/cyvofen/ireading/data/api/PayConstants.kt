/*
 * Product ids and provider strings sent as form field values by the payment calls.
 */
package com.cyvofen.ireading.data.api

const val PRODUCT_CREDIT = 100
const val PRODUCT_DONATE = 101
const val PRODUCT_SCHOLAR_MEMBER = 102

const val PAYMENT_PROVIDER_WECHAT = "wxpay"
const val PAYMENT_PROVIDER_ALIPAY = "alipay"
