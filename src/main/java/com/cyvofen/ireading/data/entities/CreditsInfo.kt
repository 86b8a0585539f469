package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user's credits, and the top-up choices: credits per choice and the bonus each adds.
 */
data class CreditsInfo(
        @SerializedName("credits")
        var credits: Int = 0,
        @SerializedName("credits_value")
        val creditsValue: List<Int> = emptyList(),
        @SerializedName("credits_bonus")
        val creditsBonus: List<Int> = emptyList()
) : Serializable
