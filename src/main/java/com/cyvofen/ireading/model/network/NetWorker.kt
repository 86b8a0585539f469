/*
 * Singleton gateway to the reading service's HTTP endpoints and its separate scoring host, plus a
 * file downloader. On first access to the object, init builds one OkHttp client and two Retrofit
 * instances that share it, then creates the API proxies from them. Public suspend methods build
 * the request arguments, await the API's Deferred response through the private call helper, and
 * return either a nullable body (callSafely) or a Result (callSafelyWithResult). Failures inside
 * the awaited call are logged and turned into null or ResultError instead of being thrown.
 * download writes to a temporary sibling file and renames it only after a confirmed success.
 */
package com.cyvofen.ireading.model.network

import android.util.Log
import com.cyvofen.client.business.util.GsonUtils
import com.cyvofen.client.framework.network.http.download.Downloader
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.data.entities.CalendarInfo
import com.cyvofen.ireading.data.entities.CalendarMonthInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.data.entities.FinishedReadingInfo
import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.network.api.CommonApi
import com.cyvofen.ireading.model.network.api.DiscoveryApi
import com.cyvofen.ireading.model.network.api.MineApi
import com.cyvofen.ireading.model.network.api.PlanApi
import com.cyvofen.ireading.model.network.api.RecordApi
import com.cyvofen.ireading.model.network.api.RecordChartRandomResponse
import com.cyvofen.ireading.model.network.api.RecordPublicResponse
import com.cyvofen.ireading.model.network.api.RecordScoreInfo
import com.cyvofen.ireading.model.network.api.RecordScoreResponse
import com.cyvofen.ireading.model.network.api.ScoringApi
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo
import com.cyvofen.ireading.model.network.entities.MyArticlesInfo
import com.cyvofen.ireading.model.network.entities.RecordChartResponse
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.network.entities.RecordUploadResponse
import com.cyvofen.ireading.model.network.entities.RecordingInfoResponse
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.google.gson.reflect.TypeToken
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.CookieJar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

object NetWorker {
    private val TAG = NetWorker::class.java.simpleName
    const val HOST = "api.books.example"
    /**
     * The host setting (system property "ireading.server", e.g. "http://127.0.0.1:8080") points the
     * requests at that server instead.
     */
    private val SERVER: String? = System.getProperty("ireading.server")
    private const val HOST_SCORING = "speech.books.example"
    private val BASE_URL = (SERVER ?: "https://$HOST") + "/react_reading_api/"
    private val SCORING_URL = (SERVER ?: "https://$HOST_SCORING") + "/"
    /**
     * Built only from the scoring host and the ws scheme, so the server property has no effect on
     * it.
     */
    const val SCORING_URL_SOCKET = "ws://$HOST_SCORING/websocket"
    /**
     * Given in seconds and used for the connect, read and write timeouts of the shared client.
     */
    private const val TIMEOUT_WRITE: Long = 60
    /**
     * Given in milliseconds; this and the read timeout below are the defaults for download and are
     * narrowed to Int for the downloader.
     */
    private const val TIMEOUT_DOWNLOAD_CONN_MILLIS: Long = 3000
    private const val TIMEOUT_DOWNLOAD_READ_MILLIS: Long = 5000

    /**
     * Internal so code in the same module can call these endpoints directly; discoveryApi stays
     * private and is reached only through getDiscoveryInfo.
     */
    internal val recordApi: RecordApi

    private val discoveryApi: DiscoveryApi

    internal val mineApi: MineApi

    internal val commonApi: CommonApi

    internal val planApi: PlanApi

    internal val scoringApi: ScoringApi

    init {
        // Every request from both Retrofit instances passes through HeaderInterceptor, and no
        // cookies are stored or sent.
        val client = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .cookieJar(CookieJar.NO_COOKIES)
                .addInterceptor(HeaderInterceptor)
                .build()

        // The coroutine call adapter lets the API interfaces return Deferred values, which the
        // methods below await inside the call helper.
        val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()

        recordApi = retrofit.create(RecordApi::class.java)

        discoveryApi = retrofit.create(DiscoveryApi::class.java)

        mineApi = retrofit.create(MineApi::class.java)

        commonApi = retrofit.create(CommonApi::class.java)

        planApi = retrofit.create(PlanApi::class.java)

        // The scoring service lives on its own host, sharing the same client
        val scoreRetrofit = Retrofit.Builder()
                .baseUrl(SCORING_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
        scoringApi = scoreRetrofit.create(ScoringApi::class.java)
    }

    /**
     * Falls back to an empty token when no user is signed in; URL-encoding then yields an empty
     * string as well. Since every Java platform supports UTF-8, the catch branch is only a formal
     * requirement of the checked exception.
     */
    fun getCurrentToken(): String {
        val token = UserSession.getInstance().user?.token ?: ""
        return try {
            URLEncoder.encode(token, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            token
        }
    }

    /**
     * For example "/books/a.mp3" becomes "/books/a.mp3_tmp", so a partial download never occupies
     * the final path.
     */
    private fun getTmpDownloadingName(src: String): String {
        return "${src}_tmp"
    }

    /**
     * Shared by both wrappers: a non-2xx status and any thrown exception both become ResultError.
     * The wrappers below are called without an errorMessage, so the message reads "Network call
     * error []".
     */
    private suspend fun <T: Any> call(call: suspend () -> Response<T>, errorMessage: String): Result<T> {
        return try {
            val response = call()
            if (response.isSuccessful) {
                // A successful response with a null body throws here, and the catch below turns it
                // into ResultError.
                ResultSuccess(response.body()!!)
            } else {
                ResultError(Exception("Network call error [$errorMessage]"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "call: $e")
            ResultError(Exception("Network call error [$errorMessage]"))
        }
    }

    /**
     * Collapses the Result into the body or null, so callers cannot tell an HTTP error from a
     * transport failure.
     */
    private suspend fun <T: Any> callSafely(call: suspend () -> Response<T>, errorMessage: String = ""): T? {
        return when (val result = this.call(call, errorMessage)) {
            is ResultSuccess -> result.data
            is ResultError -> {
                Log.d(TAG, result.exception.toString())
                null
            }
        }
    }

    /**
     * Passes the Result through unchanged for callers that need the error value.
     */
    private suspend fun <T: Any> callSafelyWithResult(call: suspend () -> Response<T>, errorMessage: String = ""): Result<T> {
        return this.call(call, errorMessage)
    }

    // Runs the download synchronously and wraps its outcome in an already completed Deferred
    private fun downloadAsync(url: String, path: String,
                              connTimeout: Long,
                              readTimeout: Long): Deferred<Boolean> {
        // The Long timeouts are narrowed with toInt, so values above Int.MAX_VALUE milliseconds
        // would wrap.
        val downloadBuilder = Downloader.DownloadBuilder().apply {
            setConnectionTimeout(connTimeout.toInt())
            setReadTimeout(readTimeout.toInt())
            setUrl(url)
            setTargetPath(path)
        }

        return CompletableDeferred(downloadBuilder.build().download())
    }

    suspend fun download(url: String, path: String,
                         connTimeout: Long = TIMEOUT_DOWNLOAD_CONN_MILLIS,
                         readTimeout: Long = TIMEOUT_DOWNLOAD_READ_MILLIS
    ): Boolean {
        return try {
            val tmpPath = getTmpDownloadingName(path)
            val tmpFile = File(tmpPath)

            // Downloads into the temporary path instead of the target, so a failed download leaves
            // any existing file at path untouched.
            var downloadResult: Boolean = downloadAsync(url, tmpPath, connTimeout, readTimeout).await()
            // The downloader's success flag alone is not enough; the temporary file must also
            // exist before it is moved into place.
            downloadResult = downloadResult && tmpFile.exists()

            if (downloadResult) {
                tmpFile.renameTo(File(path))
            }
            // Returns the combined download flag; the catch below makes any exception from the
            // downloader or file handling a plain false.
            downloadResult
        } catch (e: Exception) {
            Log.e(TAG, "download: $e")
            false
        }
    }

    /**
     * Sends the token, logic id and transcript as text form parts and the audio file as an AAC
     * part on the scoring host.
     */
    suspend fun requestScoring(logicId: String, transcript: String, audio: File): RecordScoreResponse? {
        val tokenPart = RequestBody.create(MediaType.parse("multipart/form-data"), getCurrentToken())
        val logicIdPart = RequestBody.create(MediaType.parse("multipart/form-data"), logicId)
        val sentencePart = RequestBody.create(MediaType.parse("multipart/form-data"), transcript)
        val audioReqBody = RequestBody.create(MediaType.parse("audio/aac"), audio)
        // The server receives the audio under the form field "audio_content", with the local file
        // name as its filename.
        val audioPart = MultipartBody.Part.createFormData("audio_content", audio.name, audioReqBody)

        return callSafely({
            scoringApi.requestScoring(tokenPart, logicIdPart, sentencePart, audioPart).await()
        })
    }

    suspend fun requestScore(queryId: String): RecordScoreInfo? {
        return callSafely({ scoringApi.queryScoresAsync(queryId).await() })
    }

    suspend fun updateRecord(
            articleId: Int,
            timelines: List<Float>,
            duration: Float,
            isPublic: Boolean,
            recordFile: File
    ): RecordUploadResponse? {
        val aidPart = RequestBody.create(MediaType.parse("multipart/form-data"), articleId.toString())
        // The timelines are sent as a JSON array string, for example [0.0, 1.5] becomes
        // "[0.0,1.5]".
        val timelinesPart = RequestBody.create(MediaType.parse("multipart/form-data"), GsonUtils.toJson(
                timelines, object : TypeToken<MutableList<Float>>() {}.type))
        val durationPart = RequestBody.create(MediaType.parse("multipart/form-data"), duration.toString())
        // The flag is encoded as "1" or "0"; duration goes as its Float text, for example 12.5
        // becomes "12.5".
        val isPublicPart = RequestBody.create(MediaType.parse("multipart/form-data"), if (isPublic) "1" else "0")

        val audioReqBody = RequestBody.create(MediaType.parse("audio/aac"), recordFile)
        // The upload uses the form field "audio_file", while the scoring request above uses
        // "audio_content".
        val audioPart = MultipartBody.Part.createFormData("audio_file", recordFile.name, audioReqBody)

        return callSafely({
            recordApi.updateRecord(aidPart, timelinesPart, durationPart, isPublicPart, audioPart).await()
        })
    }

    suspend fun setRecordPublic(articleId: Int, toPublic: Boolean): RecordPublicResponse? {
        // Unlike deleteRecord below, this returns null on any failure rather than a Result.
        return callSafely({ recordApi.setRecordPublic(articleId, toPublic).await() })
    }

    suspend fun deleteRecord(articleId: Int): Result<CommonResponse> {
        return callSafelyWithResult({ recordApi.deleteRecord(articleId).await() })
    }

    suspend fun getDiscoveryInfo(allElaborate: Boolean = false): Result<DiscoveryInfo> {
        // The flag reaches the server as 1 or 0.
        return callSafelyWithResult({ discoveryApi.getDiscoveryInfoAsync(if (allElaborate) 1 else 0).await() })
    }

    suspend fun getMyAlbumsInfo(): Result<MyAlbumsInfo> {
        return callSafelyWithResult({ mineApi.getMyAlbumsAsync().await() })
    }

    suspend fun getMyArticlesInfo(): Result<MyArticlesInfo> {
        return callSafelyWithResult({ mineApi.getMyArticlesAsync().await() })
    }

    suspend fun getRecordList(): Result<RecordListInfo> {
        return callSafelyWithResult({ recordApi.getRecordList().await() })
    }

    suspend fun getRecordingInfo(articleId: Int): Result<RecordingInfoResponse> {
        return callSafelyWithResult({ recordApi.getRecordingInfo(articleId).await() })
    }

    suspend fun getRecordChart(articleId: Int): Result<RecordChartResponse> {
        return callSafelyWithResult({ recordApi.getRecordChart(articleId).await() })
    }

    suspend fun shuffleRecordChartRandom(articleId: Int, except: String): Result<RecordChartRandomResponse> {
        return callSafelyWithResult({ recordApi.shuffleRecordChartRandom(articleId, except).await() })
    }

    suspend fun getMineInfo(): Result<MineInfo> {
        return callSafelyWithResult({ mineApi.getMineInfoAsync().await() })
    }

    suspend fun getUserInfo(): Result<UserInfo> {
        return callSafelyWithResult({ commonApi.getUserInfoAsync().await() })
    }

    suspend fun getCalendarInfo(): Result<CalendarInfo> {
        return callSafelyWithResult({ planApi.getCalendarInfoAsync().await() })
    }

    /**
     * The default buid is read from the session on each call, and it is 0 when no user is signed
     * in.
     */
    suspend fun getMonthInfo(offset: Int, buid: Int = UserSession.getInstance().user?.uniqueId ?: 0):
            Result<CalendarMonthInfo> {
        return callSafelyWithResult({ planApi.getMonthInfoAsync(offset, buid).await() })
    }

    /**
     * The type value is forwarded unchanged to the plan API.
     */
    suspend fun getFinishedArticles(type: Int): Result<FinishedReadingInfo> {
        return callSafelyWithResult({ planApi.getFinishedArticlesAsync(type).await() })
    }
}
