package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An album check-in's poster data.
 */
data class DakaPackageInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val packageId: Int = 0,
        @SerializedName("share_info")
        val shareInfo: ShareInfo? = null,
        @SerializedName("package_img")
        val packageImg: String = "",
        @SerializedName("package_name_cn")
        val packageNameCn: String = "",
        @SerializedName("album_url")
        val albumUrl: String = "",
        @SerializedName("album_serial")
        val albumSerial: Int = 0,
        @SerializedName("finished_date")
        val finishedDate: String = "",
        @SerializedName("uname")
        val uname: String = "",
        @SerializedName("finished_days")
        val finishedDays: Int = 0,
        @SerializedName("finished_words")
        val finishedWords: Int = 0,
        @SerializedName("finished_words_short")
        val finishedWordsShort: String = "",
        @SerializedName("finished_articles")
        val finishedArticles: Int = 0
) : Serializable
