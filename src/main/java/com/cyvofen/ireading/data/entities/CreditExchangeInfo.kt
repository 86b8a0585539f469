package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to exchanging credits: 0 on success, and the credits the exchange took.
 */
data class CreditExchangeInfo(
        @SerializedName("error_code")
        val error_code: Int = 0,
        @SerializedName("consumed")
        val consumed: Int = 0
)
