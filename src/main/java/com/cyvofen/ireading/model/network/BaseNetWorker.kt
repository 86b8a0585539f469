package com.cyvofen.ireading.model.network

import android.text.TextUtils
import android.util.Log
import com.cyvofen.common.base.app.AppHolder
import com.cyvofen.common.base.device.DeviceInfo
import com.cyvofen.common.base.net.download.task.request.DownloadRequestBuilder
import com.cyvofen.common.core.util.PackageUtils
import com.cyvofen.ireading.account.UserManager
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import p.m_2
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TIMEOUT_CONN = 5L
private const val TIMEOUT_READ = 15L
private const val TIMEOUT_WRITE = 15L

/**
 * These are milliseconds, unlike the second-based TIMEOUT_* values above, and are narrowed with
 * toInt().
 */
private const val TIMEOUT_DOWNLOAD_CONN_MILLIS = 3 * 1000L
private const val TIMEOUT_DOWNLOAD_READ_MILLIS = 5 * 1000L

abstract class BaseNetWorker {

    companion object {
        private val TAG = BaseNetWorker::class.java.simpleName

        const val HOST = "app.example"

        /**
         * Retrofit rejects a base URL that does not end in "/".
         */
        private const val BASE_URL: String = "https://$HOST/react_reading_api/"

        /**
         * A non-2xx response skips the catch, so the error text is "Network call error []". A null
         * body makes the !! throw, and that is caught and returned as ResultError too.
         */
        private suspend fun <T> call(call: suspend () -> Response<T>): Result<T> {
            var message = ""
            try {
                val resp = call()
                if (resp.isSuccessful) {
                    return ResultSuccess(resp.body()!!)
                }
            } catch (e: Exception) {
                Log.e(TAG, "call: $e")

                message = e.message.toString()

            }
            return ResultError(Exception("Network call error [$message]"))
        }

        private suspend fun <T> callSafelyWithResult(c: suspend () -> Response<T>): Result<T> {
            return call(c)
        }

        // Downloads into a temporary file first, then renames it to the target path.
        suspend fun download(
                url: String,
                path: String,
                connTimeout: Long = TIMEOUT_DOWNLOAD_CONN_MILLIS,
                readTimeout: Long = TIMEOUT_DOWNLOAD_READ_MILLIS
        ): Result<Boolean> {
            try {
                val tmpPath = getTmpDownloadingName(path)
                val old = File(tmpPath)
                // execute() runs synchronously while the already-completed deferred is built, so
                // await() returns at once. The download blocks the calling coroutine's thread.
                downloadAsync(url, tmpPath, connTimeout, readTimeout).await()
                // A missing temporary file or a failed rename yields ResultSuccess(false), not
                // ResultError.
                val success = old.exists() && old.renameTo(File(path))
                return ResultSuccess(success)
            } catch (e: Exception) {
                Log.e(TAG, "download: $e")
                return ResultError(e)
            }
        }

        private fun downloadAsync(
                url: String,
                path: String,
                connTimeout: Long,
                readTimeout: Long
        ): Deferred<Boolean> {
            return CompletableDeferred(DownloadRequestBuilder().connectTimeout(connTimeout.toInt()).readTimeout(readTimeout.toInt()).url(url).savePath(path).build().execute())
        }

        /**
         * For example, "a.mp3" is written to "a.mp3_tmp" until the rename.
         */
        private fun getTmpDownloadingName(src: String): String {
            return "${src}_tmp"
        }
    }

    @Suppress("RemoveExplicitTypeArguments")
    private val okHttpClient: OkHttpClient by lazy {
        configureTimeOut().let { ls ->
            val builder = OkHttpClient.Builder().apply {
                // An override may return fewer than three entries, and any missing entry's setting
                // is skipped.
                ls.getOrNull(0)?.let { k(it, TimeUnit.SECONDS) }
                ls.getOrNull(1)?.let { j0(it, TimeUnit.SECONDS) }
                ls.getOrNull(2)?.let { R0(it, TimeUnit.SECONDS) }
                l0(false)
                o(m_2.a)
                c(HeaderInterceptor(this@BaseNetWorker))
            }
            builder.build()
        }
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(configureBaseUrl())
                .j(okHttpClient)
                .b(t.y.a.a.f())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
    }

    protected open fun configureTimeOut(): Array<Long> = arrayOf(TIMEOUT_CONN, TIMEOUT_READ, TIMEOUT_WRITE)

    protected open fun configureBaseUrl(): String = BASE_URL

    /**
     * A non-empty url builds a new Retrofit on every call. It shares okHttpClient and its headers
     * and timeouts.
     */
    protected fun <T> create(clz: Class<T>, url: String = ""): T {
        return if (url.isEmpty()) {
            retrofit.create(clz)
        } else {
            Retrofit.Builder()
                    .baseUrl(url)
                    .j(okHttpClient)
                    .b(t.y.a.a.f())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(clz)
        }

    }

    protected suspend fun <T> Deferred<Response<T>>.awaitForResult(): Result<T> {
        return callSafelyWithResult { this.await() }
    }

    protected fun getCurrentToken(): String {
        // With no current user or no token, the empty string is encoded and returned.
        var token: String = ""
        UserManager.getInstance().getCurrentUser()?.accessToken?.let { token = it }
        try {
            // UTF-8 is always supported on the JVM, so the catch is not reached.
            token = URLEncoder.encode(token, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // ignore
        }
        return token
    }

    private class HeaderInterceptor(private val worker: BaseNetWorker) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            var request = chain.request()
            // Logged-out requests pass through without the cookie or User-Agent.
            if (UserManager.getInstance().getCurrentUser() != null) {
                val token = worker.getCurrentToken()
                val cookie = request.header("Cookie")
                val userAgent = String.format(Locale.CHINA, "%s/%s %s/%s %s/%s %s/%s",
                        "example_app_android", PackageUtils.getVersionInfo(AppHolder.getApp()).second,
                        "android_version", DeviceInfo.ANDROID_VERSION,
                        "device_name", DeviceInfo.PHONE_MODEL.replace("\\s+".toRegex(), ""),
                        "channel", "example_app_android")
                // For token "abc" and an existing cookie "x=1", this gives "access_token=abc;
                // x=1". With no existing cookie it gives "access_token=abc; ".
                request = request.newBuilder()
                        .t("Cookie")
                        .a("Cookie", "access_token=" + token + "; " + if (TextUtils.isEmpty(cookie)) "" else cookie)
                        .t("User-Agent")
                        .a("User-Agent", userAgent)
                        .build()
            }

            return chain.proceed(request)
        }
    }

    class Url {
        companion object {
            const val ALBUM_COMMENT = "https://" + HOST + "/react_reading/reading/package_comment/%d?timestamp=%s"

            const val CREDIT_DETAIL = "https://" + HOST + "/react_reading/mine/credit_flow?timestamp=%s"
        }
    }
}
