/*
 * Calling this object suspends on the mine API's articles request and hands back the Retrofit
 * Response, leaving callers to check it.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.entities.MyArticlesInfo
import retrofit2.Response

internal object MyArticlesInfoFetcher {
    suspend operator fun invoke(): Response<MyArticlesInfo> = NetWorker.mineApi.getMyArticlesAsync().await()
}
