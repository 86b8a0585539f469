package com.cyvofen.ireading.model.network.entities

import com.cyvofen.ireading.data.entities.ShareInfo
import com.google.gson.annotations.SerializedName

/**
 * The reader's vocabulary test result: size, reading level and the share of readers it beats.
 */
data class VocabularyInfo(
        @SerializedName("avatar")
        val avatar: String = "",
        @SerializedName("nickname")
        val nickname: String = "",
        @SerializedName("read_level")
        val readLevel: Int = 0,
        @SerializedName("vocab")
        val vocab: Int = 0,
        @SerializedName("beyond")
        val beyond: Int = 0,
        @SerializedName("share_info")
        val shareInfo: ShareInfo? = null
)
