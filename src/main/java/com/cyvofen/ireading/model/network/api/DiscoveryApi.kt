/*
 * Declares one GET for discovery info; callers await the Deferred Response to get a DiscoveryInfo.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.DiscoveryInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DiscoveryApi {
    /**
     * Omitting the flag sends all_selected=0.
     */
    @GET("get_discovery_info")
    fun getDiscoveryInfoAsync(@Query("all_selected") flag:Int = 0): Deferred<Response<DiscoveryInfo>>
}
