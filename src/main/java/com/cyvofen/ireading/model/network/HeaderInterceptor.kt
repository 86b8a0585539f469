/*
 * An OkHttp interceptor that rewrites the Cookie and User-Agent headers on every request, but only
 * while UserSession holds a user; with no user the request passes through unchanged. The access
 * token from NetWorker is put before any cookie string already on the request. The user agent is
 * built from the app version, Android version and device model.
 */
package com.cyvofen.ireading.model.network

import android.text.TextUtils
import com.cyvofen.client.business.AppInfo
import com.cyvofen.client.framework.device.DeviceInfo
import com.cyvofen.ireading.AppModule
import com.cyvofen.ireading.control.UserSession
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Request customization: add request headers
        var request: Request = chain.request()
        val session = UserSession.getInstance()
        if (session.user != null) {
            val t = NetWorker.getCurrentToken()

            // A missing Cookie header counts as empty, so the new header ends with "; " and
            // nothing after it.
            val cookie = request.header("Cookie") ?: ""

            // Eight %s slots are filled as name/value pairs. Whitespace is stripped from the
            // model, so "AB 12" becomes "AB12" and stays one token.
            val ua = String.format(
                    Locale.CHINA,
                    "%s/%s %s/%s %s/%s %s/%s",
                    "bcz_app_android_ireading",
                    AppInfo.getVersionName(AppModule.getContext()), "android_version", DeviceInfo.ANDROID_VERSION,
                    "device_name", DeviceInfo.PHONE_MODEL.replace("\\s+".toRegex(), ""), "channel", "bcz_app_android_ireading")

            // Each header is removed before it is added, because addHeader appends and would
            // otherwise leave duplicate headers.
            request = request.newBuilder()
                    .removeHeader("Cookie")
                    .addHeader("Cookie", "access_token=" + t + "; "
                            + (if (TextUtils.isEmpty(cookie)) "" else cookie))
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ua)
                    .build()
        }

        return chain.proceed(request)
    }
}
