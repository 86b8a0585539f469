/*
 * Retrofit declarations for account checks, startup ads, config saving, reminders and event
 * reporting. Each method returns a Deferred of Retrofit's Response, so the caller sees the HTTP
 * status and error body as well as the parsed entity. GET methods send Query parameters, and POST
 * methods send each Field as a form pair.
 */
package com.cyvofen.ireading.model.network.api

import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.data.entities.PreviewAdsInfo
import com.cyvofen.ireading.data.entities.UserInfo
import kotlinx.coroutines.Deferred
import com.cyvofen.ireading.model.network.entities.Reminder
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi {
    /**
     * Callers that omit the flag send cp=1.
     */
    @GET("get_user_info")
    fun getUserInfoAsync(@Query("cp") flag: Int = 1): Deferred<Response<UserInfo>>

    @GET("check_account_status")
    fun checkAccountStatusAsync(): Deferred<Response<CommonResponse>>

    @GET("get_ads_on_start")
    fun getAdsOnStartAsync(@Query("width") width: Int, @Query("height") height: Int): Deferred<Response<PreviewAdsInfo>>

    @FormUrlEncoded
    @POST("save_config")
    fun saveConfig(@Field("config_name") name: String, @Field("config_value") value: String): Deferred<Response<CommonResponse>>

    @GET("get_weixin_notify")
    fun getReminderInfo(): Deferred<Response<Reminder>>

    /**
     * on: 0 off, 1 on; weekDays: the week days as a JSON array, e.g. "[1,3,5]".
     */
    @FormUrlEncoded
    @POST("save_weixin_notify")
    fun saveReminder(@Field("notify_switch") on: Int, @Field("hour_set") hour: Int,
                     @Field("minute_set") minute: Int, @Field("week_set") weekDays: String): Deferred<Response<CommonResponse>>

    /**
     * Both values go as plain strings, so callers must encode any structure themselves.
     */
    @FormUrlEncoded
    @POST("report_event")
    fun reportEvent(@Field("event") event: String, @Field("value") value: String): Deferred<Response<CommonResponse>>
}
