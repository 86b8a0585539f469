/*
 * Gson maps a JSON albums response into this model through its SerializedName keys: an error code
 * and message, banners, categories, album lists (new, narration picks, per category), hot search
 * terms, reading level, vocabulary count and an optional token.
 */
package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Selected packages hold only album ids, unlike the other album lists, which hold full album
 * records.
 */
data class AlbumsInfo(
    @SerializedName("error_code")
    val error_code: Int,
    @SerializedName("error_msg")
    val error_msg: String,

    @SerializedName("banners")
    val banners: List<BannerInfo>,

    @SerializedName("categories")
    val categories: List<AlbumCategoryInfo>,

    /**
     * key 是 cid
     */
    @SerializedName("category_packages")
    val categoryPackages: HashMap<Int, List<AlbumFullInfo>>,

    @SerializedName("new_packages")
    val newAlbums: List<AlbumFullInfo>,

    @SerializedName("narration_selected_packages")
    val narrationChosenAlbums: List<AlbumFullInfo>,

    @SerializedName("selected_packages")
    val chosenAlbumIds: List<Int>,

    @SerializedName("hot_search")
    val hotSearch: List<String>,

    @SerializedName("read_level")
    val readLevel: Int,

    @SerializedName("current_vocab")
    val currentVocab: Int,

    @SerializedName("lucky_token")
    val luckyToken: String?
)
