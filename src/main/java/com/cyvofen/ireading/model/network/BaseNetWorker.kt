/*
 * Base class for the app's HTTP clients. Each instance lazily builds one OkHttpClient and one
 * Retrofit, using timeouts and a base URL that subclasses may override, and hands out service
 * interfaces through create. Every request passes through HeaderInterceptor, which adds an
 * access_token cookie and a custom User-Agent while a user is logged in. Service calls return
 * Deferred<Response>, and awaitForResult turns them into ResultSuccess or ResultError instead of
 * throwing. The companion's download writes to a "_tmp" file and renames it to the target path.
 */
package com.cyvofen.ireading.model.network

import android.text.TextUtils
import android.util.Log
import com.cyvofen.client.business.AppInfo
import com.cyvofen.client.framework.device.DeviceInfo
import com.cyvofen.client.framework.network.http.download.Downloader
import com.cyvofen.ireading.AppModule
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * In seconds; okHttpClient applies these with TimeUnit.SECONDS.
 */
private const val TIMEOUT_CONN = 5L
private const val TIMEOUT_READ = 15L
private const val TIMEOUT_WRITE = 15L

/**
 * In milliseconds; the Downloader builder receives them as Int.
 */
private const val TIMEOUT_DOWNLOAD_CONN_MILLIS = 3 * 1000L
private const val TIMEOUT_DOWNLOAD_READ_MILLIS = 5 * 1000L

abstract class BaseNetWorker {

    companion object {
        private val TAG = BaseNetWorker::class.java.simpleName

        const val HOST = "app.example"

        /**
         * Retrofit rejects a base URL that does not end in "/". The host setting (system property
         * "ireading.server") points it at that server instead.
         */
        private val BASE_URL: String get() = (System.getProperty("ireading.server") ?: "https://$HOST") + "/react_reading_api/"

        /**
         * A non-2xx response leaves message empty and yields "Network call error []". A 2xx
         * response with a null body throws from !! inside the try, so it also becomes ResultError,
         * carrying that exception's message.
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
                // Downloader.download() runs while downloadAsync builds the CompletableDeferred,
                // on the caller's thread, so await returns at once with a value that is already
                // known.
                val downloaded = downloadAsync(url, tmpPath, connTimeout, readTimeout).await()
                // For path "a.epub" this needs "a.epub_tmp" to exist and be renamed. A reported
                // failure, a missing temp file or a failed rename gives ResultSuccess(false); only
                // a thrown exception gives ResultError.
                val success = downloaded && old.exists() && old.renameTo(File(path))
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
            return CompletableDeferred(Downloader.DownloadBuilder().setConnectionTimeout(connTimeout.toInt()).setReadTimeout(readTimeout.toInt()).setUrl(url).setTargetPath(path).build().download())
        }

        private fun getTmpDownloadingName(src: String): String {
            return "${src}_tmp"
        }
    }

    @Suppress("RemoveExplicitTypeArguments")
    private val okHttpClient: OkHttpClient by lazy {
        // Index 0, 1 and 2 are the connect, read and write timeouts. An override that returns a
        // shorter array leaves the missing timeouts at OkHttp's defaults.
        configureTimeOut().let { ls ->
            val builder = OkHttpClient.Builder().apply {
                ls.getOrNull(0)?.let { connectTimeout(it, TimeUnit.SECONDS) }
                ls.getOrNull(1)?.let { readTimeout(it, TimeUnit.SECONDS) }
                ls.getOrNull(2)?.let { writeTimeout(it, TimeUnit.SECONDS) }
                // With retries off, a failed connection reaches call() once, as an exception.
                retryOnConnectionFailure(false)
                cookieJar(CookieJar.NO_COOKIES)
                addInterceptor(HeaderInterceptor(this@BaseNetWorker))
            }
            builder.build()
        }
    }

    /**
     * Built on the first create() with an empty url. configureBaseUrl is read only once, so
     * changing the ireading.server property later does not affect an existing instance.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(configureBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
    }

    protected open fun configureTimeOut(): Array<Long> = arrayOf(TIMEOUT_CONN, TIMEOUT_READ, TIMEOUT_WRITE)

    protected open fun configureBaseUrl(): String = BASE_URL

    /**
     * A non-empty url builds a new Retrofit on every call. That Retrofit shares okHttpClient, so
     * it uses the same interceptor and timeouts.
     */
    protected fun <T> create(clz: Class<T>, url: String = ""): T {
        return if (url.isEmpty()) {
            retrofit.create(clz)
        } else {
            Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(clz)
        }

    }

    protected suspend fun <T> Deferred<Response<T>>.awaitForResult(): Result<T> {
        return callSafelyWithResult { this.await() }
    }

    /**
     * Returns an empty string when there is no user or no token. URL encoding keeps characters
     * such as ';' or '=' in the token from splitting the Cookie header.
     */
    protected fun getCurrentToken(): String {
        var token: String = ""
        UserSession.getInstance().user?.token?.let { token = it }
        try {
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
            // While no user is logged in, requests pass through unchanged.
            if (UserSession.getInstance().user != null) {
                val token = worker.getCurrentToken()
                val cookie = request.header("Cookie")
                // All arguments are strings, so the locale does not change the output. Whitespace
                // is stripped from the phone model so that each name/value pair stays one token,
                // for example "device_name/Pixel7".
                val userAgent = String.format(Locale.CHINA, "%s/%s %s/%s %s/%s %s/%s",
                        "example_app_android", AppInfo.getVersionName(AppModule.getContext()),
                        "android_version", DeviceInfo.ANDROID_VERSION,
                        "device_name", DeviceInfo.PHONE_MODEL.replace("\\s+".toRegex(), ""),
                        "channel", "example_app_android")
                request = request.newBuilder()
                        .removeHeader("Cookie")
                        .addHeader("Cookie", "access_token=" + token + "; " + if (TextUtils.isEmpty(cookie)) "" else cookie)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .build()
            }

            return chain.proceed(request)
        }
    }

    class Url {
        companion object {
            /**
             * Format templates: %d takes the comment id and %s takes a timestamp. They use the
             * fixed HOST, not the ireading.server override.
             */
            const val ALBUM_COMMENT = "https://" + HOST + "/react_reading/reading/package_comment/%d?timestamp=%s"

            const val CREDIT_DETAIL = "https://" + HOST + "/react_reading/mine/credit_flow?timestamp=%s"
        }
    }
}
