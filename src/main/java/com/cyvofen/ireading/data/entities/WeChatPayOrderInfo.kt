/*
 * Gson fills these classes from a payment-order response. The error fields report the outcome, and
 * paymentInfo holds the fields that a pay request is built from. Every constructor parameter has a
 * default, so a key missing from the JSON keeps its default.
 */
package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A WeChat payment order: what the WeChat SDK's pay request needs.
 */
data class WeChatPayOrderInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String = "",
        @SerializedName("payment_info")
        val paymentInfo: PaymentInfo = PaymentInfo()
) {
    /**
     * Each field name follows its JSON key. The field for "package" is back-quoted because package
     * is a Kotlin keyword.
     */
    data class PaymentInfo(
            @SerializedName("partnerid")
            val partnerId: String = "",
            @SerializedName("prepayid")
            val prePayId: String = "",
            @SerializedName("package")
            val `package`: String = "",
            @SerializedName("noncestr")
            val nonceStr: String = "",
            @SerializedName("timestamp")
            val timestamp: String = "",
            @SerializedName("sign")
            val sign: String = ""
    )
}
