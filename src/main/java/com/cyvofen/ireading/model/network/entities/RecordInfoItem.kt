/*
 * Holds one entry of the user's recordings list as Gson parses it from the server's snake_case
 * keys. Every field has a default, so a missing key leaves zero, false or null.
 */
package com.cyvofen.ireading.model.network.entities

import com.google.gson.annotations.SerializedName

/**
 * One uploaded recording in the reader's list.
 */
data class RecordInfoItem(
        @SerializedName("article_id")
        val articleId: Int = 0,
        @SerializedName("title_cn")
        val titleCn: String? = null,
        @SerializedName("thumbnail")
        val thumbnail: String? = null,
        @SerializedName("created_at")
        var createdAt: String? = null,
        @SerializedName("listened_count")
        val listenedCount: Int = 0,
        @SerializedName("thumbed_count")
        val thumbedCount: Int = 0,
        @SerializedName("is_public")
        val public: Boolean = false,
        @SerializedName("is_scholar")
        val scholar: Boolean = false
) {
    /**
     * Gives is-named access to public and scholar, whose generated getters are getPublic() and
     * getScholar().
     */
    fun isPublic() = public

    fun isScholar() = scholar
}
