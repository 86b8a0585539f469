/*
 * Builds one shared OkHttp client and the Retrofit service proxies on top of it, then exposes one
 * wrapper per remote call that returns an RxJava Observable. Every request goes through a single
 * interceptor that can redirect it to another server and, for a signed-in user, rewrites the
 * Cookie and User-Agent headers. Two Retrofit instances share that client, one rooted at the
 * reading API path and one at the application path, so both get the same headers. Each wrapper
 * applies ThreadTransformer, so the network work runs on the IO scheduler and results arrive on
 * the Android main thread.
 */
package com.cyvofen.ireading.data

import android.text.TextUtils
import com.cyvofen.client.business.AppInfo
import com.cyvofen.client.framework.device.DeviceInfo
import com.cyvofen.ireading.AppModule
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.api.ApplicationApi
import com.cyvofen.ireading.data.api.CommonApi
import com.cyvofen.ireading.data.api.PackagesApi
import com.cyvofen.ireading.data.api.album.CommentApi
import com.cyvofen.ireading.data.api.discovery.DiscoveryApi
import com.cyvofen.ireading.data.api.mine.MineApi
import com.cyvofen.ireading.data.api.reading.ReadingApi
import com.cyvofen.ireading.data.entities.ArticleDetail
import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CommentThumbInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.DakaInfo
import com.cyvofen.ireading.data.entities.DakaPackageInfo
import com.cyvofen.ireading.data.entities.DakaSuccedInfo
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.data.entities.LevelInfo
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.data.entities.OpenLuckyEnvelope
import com.cyvofen.ireading.data.entities.PackageInfo
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.view.Command
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Network client
 */
object HttpHelper {

    /**
     * The host setting (system property "ireading.server") points both at that server instead.
     */
    private val HOST = System.getProperty("ireading.server") ?: "https://api.example"
    /**
     * Retrofit requires a base URL that ends in a slash; the relative paths declared in the API
     * interfaces resolve under this one.
     */
    private val BASE_URL = "$HOST/react_reading_api/"
    private val APPLICATION_URL = "$HOST/application/"
    private val commonApi: CommonApi
    private val mineApi: MineApi
    private val discoveryApi: DiscoveryApi
    private val readingApi: ReadingApi
    private val packagesApi: PackagesApi
    private val applicationApi: ApplicationApi
    private val commentApi: CommentApi

    init {
        // Each timeout is 20 seconds. NO_COOKIES means cookies set by responses are never stored
        // or replayed, so the only cookies sent are those already on the request plus the token
        // the interceptor adds.
        val okHttpClient = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).cookieJar(CookieJar.NO_COOKIES).addInterceptor(Interceptor { chain ->
            // For a signed-in user, attach the access token cookie and the app's User-Agent
            val instance = UserSession.getInstance()
            // The user is read on every request, so signing in or out affects later calls without
            // rebuilding the client.
            val currentUser = instance.user
            var request = chain.request()
            // The host setting also points the addresses the API names in full (the level test) at that server.
            if (System.getProperty("ireading.server") != null) {
                val server = HttpUrl.get(HOST)
                // Only the scheme, host and port are replaced; the path and query stay as they
                // were. A malformed property makes HttpUrl.get throw on every request.
                request = request.newBuilder().url(request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build()
            }

            // A signed-out user's request goes out with only the redirect applied and its own
            // headers untouched.
            if (currentUser != null) {
                val token = getCurrentToken()
                val currentCookies = request.header("Cookie")
                var content = ""
                if (!TextUtils.isEmpty(currentCookies)) {
                    // A null or empty Cookie header leaves content empty, so the header becomes
                    // "access_token=<token>; " with a trailing separator.
                    content = currentCookies ?: ""
                }
                // Four name/value pairs are joined as name/value with single spaces between them:
                // the version name, the Android version, the phone model and a fixed channel name.
                val UA = String.format(Locale.CHINA, "%s/%s %s/%s %s/%s %s/%s",
                        "example_app_android", AppInfo.getVersionName(AppModule.getContext()), "android_version", DeviceInfo.ANDROID_VERSION, "device_name", DeviceInfo.PHONE_MODEL, "channel", "example_app_android")

                val cookies = String.format(Locale.CHINA,
                        "access_token=%s; %s", token, content)
                // The token goes first and any cookie the caller set is kept after it, while any
                // existing User-Agent is dropped.
                request = request.newBuilder().removeHeader("Cookie").header("Cookie", cookies).removeHeader("User-Agent").header("User-Agent", UA).build()
            }

            chain.proceed(request)
        }).build()

        // Gson turns JSON bodies into the entity classes, and the RxJava adapter lets the
        // interface methods return Observable.
        val retrofit = Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
        commonApi = retrofit.create(CommonApi::class.java)
        mineApi = retrofit.create(MineApi::class.java)
        discoveryApi = retrofit.create(DiscoveryApi::class.java)
        readingApi = retrofit.create(ReadingApi::class.java)
        packagesApi = retrofit.create(PackagesApi::class.java)
        commentApi = retrofit.create(CommentApi::class.java)

        // This proxy uses its own base URL but the same client, so it also gets the interceptor's
        // redirect and headers.
        applicationApi = Retrofit.Builder().baseUrl(APPLICATION_URL).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApplicationApi::class.java)
    }

    /**
     * Returns the signed-in user's token form-URL-encoded, or an empty string when no user is
     * signed in. For example, "a b+c" becomes "a+b%2Bc".
     */
    private fun getCurrentToken(): String {
        val instance = UserSession.getInstance()
        val currentUser = instance.user
        var result = ""
        if (currentUser != null) {
            result = currentUser.token
        }

        try {
            // UTF-8 is a charset every JVM must support, so the raw-token fallback is not expected
            // to run.
            result = URLEncoder.encode(result, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // fall back to the raw token
        }

        return result
    }

    fun commonApiUserInfo(): Observable<UserInfo> {
        return commonApi.getUserInfo().compose(ThreadTransformer())
    }

    fun mineApiMineInfo(): Observable<MineInfo> {
        return mineApi.mineInfo().compose(ThreadTransformer())
    }

    fun discoveryApiDiscoveryInfo(): Observable<DiscoveryInfo> {
        return discoveryApi.discoveryInfo().compose(ThreadTransformer())
    }

    fun readingApiCurrentPlan(): Observable<CurrentPlan> {
        return readingApi.currentPlan().compose(ThreadTransformer())
    }

    /**
     * This overload passes the app and kb values through; the no-argument version sends neither.
     */
    fun readingApiCurrentPlan(app: Int, kb: Int): Observable<CurrentPlan> {
        return readingApi.currentPlan(app, kb).compose(ThreadTransformer())
    }

    fun readingApiDakaSuccedInfo(dtype: Int, packageId: Int, fromChannel: String): Observable<DakaSuccedInfo> {
        return readingApi.dakaSucceedInfo(dtype, packageId, fromChannel).compose(ThreadTransformer())
    }

    fun readingApiArticlesToday(): Observable<ArticleToday> {
        return readingApi.articlesToday().compose(ThreadTransformer())
    }

    fun packagesApiMineInfo(): Observable<PackageInfo> {
        return packagesApi.minePackages().compose(ThreadTransformer())
    }

    fun readingApiArticleDetail(articleId: Int): Observable<ArticleDetail> {
        return readingApi.articleDetail(articleId).compose(ThreadTransformer())
    }

    fun readingApiDakaInfo(): Observable<DakaInfo> {
        return readingApi.dakaInfo().compose(ThreadTransformer())
    }

    fun readingApiDakaPackageInfo(): Observable<DakaPackageInfo> {
        return readingApi.dakaPackageInfo().compose(ThreadTransformer())
    }

    fun commonApiLevelTest(): Observable<LevelInfo> {
        // The current epoch time in milliseconds is read when the method is called, so each call
        // sends a different value.
        return commonApi.levelTest(System.currentTimeMillis()).compose(ThreadTransformer())
    }

    fun commonApiSaveConfig(configName: String, configValue: String): Observable<CommonResponse> {
        // Sends the encoded token as an explicit argument, in addition to the cookie the
        // interceptor adds.
        return commonApi.saveConfig(configName, configValue, getCurrentToken()).compose(ThreadTransformer())
    }

    fun commonApiOpenLuckyEnvelope(luckyToken: String?): Observable<OpenLuckyEnvelope> {
        return commonApi.openLuckyEnvelope(luckyToken).compose(ThreadTransformer())
    }

    fun applicationCustomStats(productName: String, actionName: String, pageName: String): Observable<ResponseBody> {
        return applicationApi.customStats(productName, actionName, pageName).compose(ThreadTransformer())
    }

    fun thumbComment(albumId: Int, commentId: Int, command: Command): Observable<CommentThumbInfo> {
        return commentApi.thumb(albumId, commentId, command.value()).compose(ThreadTransformer())
    }

    /**
     * Each wrapper creates a new instance; the transformer keeps no state and passes items through
     * unchanged.
     */
    class ThreadTransformer<R> : Observable.Transformer<R, R> {

        override fun call(observable: Observable<R>?): Observable<R>? {
            // subscribeOn(io) runs the HTTP call off the main thread, unsubscribeOn(io) moves
            // cancellation there too, and observeOn(mainThread) delivers onNext and onError on the
            // UI thread. A null observable yields null.
            return observable?.subscribeOn(Schedulers.io())?.unsubscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.doOnError { throwable ->
                if (throwable is HttpException) {
                }
            }
        }
    }
}
