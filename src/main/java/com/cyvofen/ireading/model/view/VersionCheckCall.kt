/*
 * Maps an RPC client to an Observable holding the version-check response for this device. It
 * builds a VersionRequest from the device manufacturer, model and SDK level plus the app's version
 * code read through the held context, runs it synchronously on the client, and wraps either the
 * response or the failure. The context is kept for the object's lifetime and is used only for the
 * version-code lookup.
 */
package com.cyvofen.ireading.model.view

import android.content.Context
import android.os.Build
import com.cyvofen.client.business.AppInfo
import com.cyvofen.api.service.VersionRequest
import com.cyvofen.api.service.VersionResponse
import com.cyvofen.online.system.SystemService
import rx.Observable
import rx.functions.Func1

internal class VersionCheckCall(
    private val context: Context
) : Func1<SystemService.RpcCall, Observable<VersionResponse>> {

    override fun call(client: SystemService.RpcCall): Observable<VersionResponse> {
        return fetchVersionInfo(client)
    }

    private fun fetchVersionInfo(client: SystemService.RpcCall): Observable<VersionResponse> {
        // Numbers go in as decimal strings: SDK level 33 is sent as "33", and the version code is
        // stringified the same way.
        val versionReq = VersionRequest.Builder()
            .setAppKey("")
            .setManufacturer(Build.MANUFACTURER)
            .setModel(Build.MODEL)
            .setOs("android")
            .setOsVersion(Build.VERSION.SDK_INT.toString())
            .setVersionCode(AppInfo.getVersionCode(context).toString())
            .setChannel("")
            .setPlatform(1)
            .setExtra("")
            .build()

        // execute runs right away inside call, not on subscribe; an exception it throws
        // becomes an error emission instead of escaping.
        return try {
            Observable.just(client.execute(versionReq))
        } catch (e: Exception) {
            Observable.error(e)
        }
    }

}
