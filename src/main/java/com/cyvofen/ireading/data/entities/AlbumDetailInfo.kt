package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * An album with its articles, as the album detail screen shows it.
 */
data class AlbumDetailInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("name_cn")
        val nameCn: String = "",
        @SerializedName("img")
        val img: String = "",
        @SerializedName("desc")
        val desc: String = "",
        @SerializedName("level")
        val level: Int = 0,
        @SerializedName("size")
        val size: Int = 0,
        @SerializedName("is_starred")
        val isStarred: Boolean = false,
        @SerializedName("is_scholar")
        val isScholar: Boolean = false,
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false,
        @SerializedName("scholar_member_remain")
        val scholarMemberRemain: Int = 0,
        @SerializedName("cur_plan_package_id")
        val curPlanAlbumId: Int = 0,
        @SerializedName("articles")
        val articles: List<ArticleInfoNew> = emptyList(),
        @SerializedName("share_info")
        val shareInfo: ShareInfo? = null,
        @SerializedName("comments")
        val comments: List<AlbumCommentInfo> = emptyList()
)
