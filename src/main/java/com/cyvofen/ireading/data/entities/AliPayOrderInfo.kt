package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * An Alipay payment order: the signed order string the Alipay SDK pays.
 */
data class AliPayOrderInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String = "",
        @SerializedName("order_info")
        val orderInfo: String = ""
)
