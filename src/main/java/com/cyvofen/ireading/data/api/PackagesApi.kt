/*
 * Retrofit service with a single GET call whose response is parsed into a PackageInfo Observable.
 */
package com.cyvofen.ireading.data.api

import com.cyvofen.ireading.data.entities.PackageInfo
import retrofit2.http.GET
import rx.Observable

interface PackagesApi {
    @GET("get_mine_packages")
    fun minePackages(): Observable<PackageInfo>
}
