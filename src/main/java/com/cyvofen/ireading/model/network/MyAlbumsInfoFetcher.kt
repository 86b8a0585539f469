/*
 * Calling this object suspends on the mine API's albums request and returns the Retrofit Response
 * as is.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import retrofit2.Response

internal object MyAlbumsInfoFetcher {
    suspend operator fun invoke(): Response<MyAlbumsInfo> = NetWorker.mineApi.getMyAlbumsAsync().await()
}
