package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.data.entities.UserInfo
import retrofit2.Response

/**
 * Takes no arguments; callers check the returned Response before reading the body.
 */
internal object UserInfoFetcher {
    // Relies on the API's default argument
    suspend operator fun invoke(): Response<UserInfo> = NetWorker.commonApi.getUserInfoAsync().await()
}
