/*
 * Sends lucky-envelope requests to the server: a login report with a unique id, a share report for
 * a type, album and channel, and the opening of an envelope by its token. Each suspend method
 * calls the matching method of a Retrofit interface obtained through create, then passes the
 * deferred response to awaitForResult.
 */
package lib.app.reading.model.network

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.OpenLuckyEnvelope
import com.cyvofen.ireading.data.entities.ShareSucceededInfo
import com.cyvofen.ireading.model.network.BaseNetWorker
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Lucky-envelope requests: reporting a login with the device's unique id, reporting a check-in
 * share (which may earn a lucky token) and opening the envelope a token stands for.
 */
class LuckyEnvelopeApi : BaseNetWorker() {

    /**
     * Built once for each LuckyEnvelopeApi instance and reused by all three calls.
     */
    private val api = create(Api::class.java)

    suspend fun login(uniqueId: String) = api.login(uniqueId).awaitForResult()

    suspend fun shareSucceeded(type: Int, albumId: Int, channel: String) = api.shareSucceeded(type, albumId, channel).awaitForResult()

    suspend fun openLuckyEnvelope(luckyToken: String) = api.openLuckyEnvelope(luckyToken).awaitForResult()

    interface Api {
        @FormUrlEncoded
        @POST("lucky_envelope_login")
        fun login(@Field("unique_id") uniqueId: String): Deferred<Response<CommonResponse>>

        @FormUrlEncoded
        @POST("lucky_envelope_share")
        fun shareSucceeded(@Field("type") type: Int, @Field("album_id") albumId: Int, @Field("channel") channel: String): Deferred<Response<ShareSucceededInfo>>

        @FormUrlEncoded
        @POST("lucky_envelope_open")
        fun openLuckyEnvelope(@Field("lucky_token") luckyToken: String): Deferred<Response<OpenLuckyEnvelope>>
    }
}
