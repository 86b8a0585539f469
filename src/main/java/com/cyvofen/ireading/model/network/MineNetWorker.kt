/*
 * Credits info and exchanges go through CreditApi. A user's profile, follow changes, followees or
 * fans, and vocabulary go through MineApi. Each method suspends until awaitForResult gives the
 * reply.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CreditApi
import com.cyvofen.ireading.model.network.api.MineApi

class MineNetWorker : BaseNetWorker() {

    private val creditApi = create(CreditApi::class.java)

    private val mineApi = create(MineApi::class.java)

    suspend fun fetchCreditsInfo() = creditApi.getCreditsInfoAsync().awaitForResult()

    suspend fun exchange(type: Int) = creditApi.exchangeAsync(type).awaitForResult()

    suspend fun getUserPersonalInfo(uid: Int) = mineApi.getUserPersonalInfoAsync(uid).awaitForResult()

    /** follow 1 follows the user, 0 unfollows. */
    suspend fun updateFollow(uid: Int, follow: Int) = mineApi.updateFollowAsync(uid, follow).awaitForResult()

    /**
     * mode and uid are passed on unchanged.
     */
    suspend fun getFolloweesOrFans(mode: Int, uid: Int) = mineApi.getFolloweesOrFansAsync(mode, uid).awaitForResult()

    suspend fun getVocabularyInfo() = mineApi.getVocabularyInfoAsync().awaitForResult()
}
