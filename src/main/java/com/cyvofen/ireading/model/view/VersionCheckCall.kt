package com.cyvofen.ireading.model.view

import android.content.Context
import android.os.Build
import com.cyvofen.client.business.AppInfo
import com.cyvofen.online.bcz_system_api.BczSystemApiService
import com.cyvofen.online.bcz_system_api.BczVersionInfo
import com.cyvofen.online.bcz_system_api.VersionRequest
import rx.Observable
import rx.functions.Func1

internal class VersionCheckCall(
    private val context: Context
) : Func1<BczSystemApiService.Client, Observable<BczVersionInfo>> {

    override fun call(client: BczSystemApiService.Client): Observable<BczVersionInfo> {
        return fetchVersionInfo(client)
    }

    private fun fetchVersionInfo(client: BczSystemApiService.Client): Observable<BczVersionInfo> {
        // OS and app versions are sent as decimal text, for example SDK level 33 becomes "33".
        val versionReq = VersionRequest.Builder()
            .deviceId("")
            .manufacturer(Build.MANUFACTURER)
            .model(Build.MODEL)
            .platform("android")
            .osVersion(Build.VERSION.SDK_INT.toString())
            .appVersion(AppInfo.getVersionCode(context).toString())
            .channel("")
            .appType(1)
            .extra("")
            .build()

        // checkVersion runs right away inside call, not on subscribe; an exception it throws
        // becomes an error emission instead of escaping.
        return try {
            Observable.just(client.checkVersion(versionReq))
        } catch (e: Exception) {
            Observable.error(e)
        }
    }

}
