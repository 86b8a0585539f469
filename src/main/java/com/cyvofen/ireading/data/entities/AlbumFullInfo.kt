/*
 * Holds one album's fields, parsed by Gson from the named JSON keys with defaults for missing
 * ones, and adds a helper that deletes albums by id from a mutable list.
 */
package com.cyvofen.ireading.data.entities

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One album as lists show it.
 */
data class AlbumFullInfo(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("name_cn")
        val nameCn: String = "",
        @SerializedName("img")
        val img: String = "",
        @SerializedName("read_level")
        val readLevel: Int = 0,
        @SerializedName("size")
        val size: Int = 0,
        @SerializedName("is_scholar")
        val isScholar: Boolean = false,
        @SerializedName("already_read")
        var alreadyRead: Int = 0,
        @SerializedName("read_num")
        val readNum: Long = 0,
        @SerializedName("publish_time")
        val publishTime: String? = null,
        @SerializedName("desc")
        val desc: String = ""
) : Serializable

/**
 * On API 24 and up this removes every album whose id equals albumId, but on older versions it
 * removes only the first match; an absent id leaves the list unchanged.
 */
fun MutableList<AlbumFullInfo>.removeItem(albumId: Int) {
    //  android 7.0
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // Collection.removeIf exists only from API 24, so older devices find the index first and
        // remove by position.
        val index = this.indexOfFirst {
            it.id == albumId
        }
        if (index != -1) {
            this.removeAt(index)
        }
        return
    }

    this.removeIf {
        it.id == albumId
    }
}
