/*
 * Retrofit service whose single GET call is parsed into a MineInfo Observable.
 */
package com.cyvofen.ireading.data.api.mine

import com.cyvofen.ireading.data.entities.MineInfo
import retrofit2.http.GET
import rx.Observable

interface MineApi {
    @GET("mine")
    fun mineInfo(): Observable<MineInfo>
}
