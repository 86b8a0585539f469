/*
 * Retrofit service with a single GET call to the discovery endpoint, parsed into a DiscoveryInfo
 * Observable.
 */
package com.cyvofen.ireading.data.api.discovery

import com.cyvofen.ireading.data.entities.DiscoveryInfo
import retrofit2.http.GET
import rx.Observable

interface DiscoveryApi {
    @GET("get_discovery_info")
    fun discoveryInfo(): Observable<DiscoveryInfo>
}
