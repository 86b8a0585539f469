/*
 * Declares Retrofit endpoints that POST form-encoded fields and return RxJava 1 Observables: one
 * sends a thumb command on a comment within an album package, the other saves a notification
 * schedule.
 */
package com.cyvofen.ireading.data.api.album

import com.cyvofen.ireading.data.entities.CommentThumbInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface CommentApi{

    /**
     * The cmd string is sent unchanged as the cmd field, and the reply is parsed into
     * CommentThumbInfo.
     */
    @POST("thumb_share")
    @FormUrlEncoded
    fun thumb(@Field("package_id") albumId: Int, @Field("comment_id") commentId: Int, @Field("cmd") cmd: String):Observable<CommentThumbInfo>

    /**
     * @param on 0 关闭，1 打开
     * @param hour 小时
     * @param minute 分钟
     * @param weekDaysString 逗号分隔，表示哪天会发送通知
     */
    @POST("save_weixin_notify")
    @FormUrlEncoded
    fun saveNotify(@Field("notify_switch") on: Int, @Field("hour_set") hour: Int,
                   @Field("minute_set") minute: Int, @Field("week_set") weekDaysString: String): Observable<CommonResponse>

}
