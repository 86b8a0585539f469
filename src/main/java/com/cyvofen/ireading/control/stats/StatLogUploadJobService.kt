/*
 * Uploads locally stored stat log records to a stats RPC endpoint in batches, then prunes old
 * rows. onHandleWork takes a token from the intent and resets the daily mobile quota once a day
 * has passed. It then uploads level-2 logs first and, only when the network type is 0, all
 * remaining logs, before deleting records older than ten days. Each sent batch is deleted from the
 * provider, so the next query returns fresh rows. On any other network type, the JSON length of
 * each batch is checked against and deducted from a quota kept in preferences.
 */
package com.cyvofen.ireading.control.stats

import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.core.app.JobIntentService
import com.cyvofen.online.bs_stats.ConanService
import com.cyvofen.base.core.data.db.QueryBuilder
import com.cyvofen.base.core.data.db.contract.StatContract
import com.cyvofen.base.core.util.ConfigFlags
import com.cyvofen.base.core.util.TimeUtil
import com.cyvofen.base.foundation.app.AppInfo
import com.cyvofen.base.foundation.log.LogUtil
import com.cyvofen.base.foundation.network.NetworkUtil
import com.cyvofen.base.foundation.url.UrlUtil
import com.cyvofen.ireading.control.rpc.HeaderBuilder
import com.cyvofen.ireading.control.rpc.ThriftClientFactory
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class StatLogUploadJobService : JobIntentService() {

    /**
     * Writes the reduced quota back; uploadLogs calls this only after the send returned, so a send
     * that throws consumes no quota.
     */
    private fun deductQuota(deduction: Int) {
        val quota = PrefUtil.getInt(this, "pref_stat_mobile_quota") - deduction
        PrefUtil.putInt(this, "pref_stat_mobile_quota", quota)
        Log.d(TAG, "deductQuota $quota")
    }

    // 删除过期logs
    private fun deleteOutdated(outdate: Int) {
        // The cutoff is midnight of the day `outdate` days back; with 10, every row timestamped at
        // or before that day's 00:00:00 is removed.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -outdate)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        try {
            contentResolver.delete(StatContract.CONTENT_URI, "timestamp <= ${calendar.timeInMillis}", null)
        } catch (e: IllegalArgumentException) {
            LogUtil.error(TAG, "deleteOutdated failed for: ", e)
        }
    }

    // 删除已经上传的logs
    private fun deleteUploaded(logs: List<StatLogRecord>) {
        val ops = ArrayList<ContentProviderOperation>()
        for (log in logs) {
            // One delete per record id, applied together in a single batch.
            val op = ContentProviderOperation.newDelete(StatContract.CONTENT_URI)
                .withSelection("id = ${log.getId()}", null).build()
            ops.add(op)
        }

        try {
            contentResolver.applyBatch("com.cyvofen.ireading.provider", ops)
        } catch (t: Throwable) {
            // Failures are only logged, so undeleted records stay in the table and are picked up
            // again by later queries.
            Log.e(TAG, Log.getStackTraceString(t))
        }
    }

    // 先查看重要的logs
    private fun getCriticalLogs(limit: Int): List<StatLogRecord> {
        // Only level-2 rows, oldest id first.
        val queryBuilder = QueryBuilder
            .from(StatContract.CONTENT_URI)
            .where("level = 2")
            .orderBy("id")
            .limit(limit)
        return CursorUtil.cursorToList(queryBuilder.query(this))
    }

    private fun getNormalOrderLogs(limit: Int): List<StatLogRecord> {
        // Includes every level, using NORMAL_ORDER.
        val queryBuilder = QueryBuilder
            .from(StatContract.CONTENT_URI)
            .orderBy(NORMAL_ORDER)
            .limit(limit)
        return CursorUtil.cursorToList(queryBuilder.query(this))
    }

    // 同步流量套餐
    private fun refreshMobileQuota() {
        val quotaTs = PrefUtil.getLong(this, "pref_stat_mobile_quota_ts")
        val currentTime = System.currentTimeMillis()
        // The quota resets to the full daily amount only when TimeUtil reports at least one day
        // since the last reset.
        val days = TimeUtil.daysBetween(quotaTs, currentTime)
        if (days > 0) {
            Log.d(TAG, "refresh mobile quota $MOBILE_QUOTA_OF_DAY")
            PrefUtil.putLong(this, "pref_stat_mobile_quota_ts", currentTime)
            PrefUtil.putInt(this, "pref_stat_mobile_quota", MOBILE_QUOTA_OF_DAY)
        }
    }

    /**
     * Only computes what would remain; nothing is stored here.
     */
    private fun tryDeductQuota(traffic: Int): Int {
        val quota = PrefUtil.getInt(this, "pref_stat_mobile_quota")
        Log.d(TAG, "quota $quota")
        return quota - traffic
    }

    private fun upload() {
        // -1: 无网络, 0: wifi
        val network = NetworkUtil.getNetworkType(this)
        if (network == -1) {
            // 当前无网络
            return
        }

        try {
            val argToken = token
            // Uses the intent's token when non-empty, otherwise the encoded token from
            // ConfigFlags.
            val client = ThriftClientFactory.createClient(this,
                if (TextUtils.isEmpty(argToken))
                    UrlUtil.encode(ConfigFlags.getToken(AppInfo.getContext()))
                else
                    argToken,
                "/rpc/stats",
                HeaderBuilder.getInstance().build("/rpc/stats")) as ConanService.Client

            val batchSize = if (network == 0) WIFI_UPLOAD_BATCH_SIZE else MOBILE_UPLOAD_BATCH_SIZE
            // Repeats while uploadLogs returns true, meaning a batch was sent and deleted. It
            // stops on an empty query or insufficient quota; a throwing send jumps to the catch
            // below.
            do {
                val criticalLogs = getCriticalLogs(batchSize)
                Log.d(TAG, "getCriticalLogs ${criticalLogs.size}")
            } while (uploadLogs(client, network, criticalLogs))

            // Non-critical logs are sent only on network type 0; otherwise they wait in the table.
            if (network == 0) {
                do {
                    val normalLogs = getNormalOrderLogs(batchSize)
                    Log.d(TAG, "getNormalOrderLogs ${normalLogs.size}")
                } while (uploadLogs(client, network, normalLogs))
            }
        } catch (t: Throwable) {
            Log.e(TAG, Log.getStackTraceString(t))
        }
    }

    private fun uploadLogs(client: ConanService.Client, network: Int, logs: List<StatLogRecord>): Boolean {
        if (network == -1) {
            return false
        }

        if (logs.isEmpty()) {
            return false
        }

        val jsonList = ArrayList<String>(logs.size)
        var sentTraffic = 0
        logs
            .forEach {
                Log.d(TAG, "upload $it")
                val json = it.toJson()
                // Traffic is the summed JSON string length; e.g. ten records of 200 characters
                // count as 2000.
                sentTraffic += json.length
                jsonList.add(json)
            }
        // List.toString joins the JSON strings as "[a, b]", forming a JSON array text.
        val toSendJsonArray = jsonList.toString()

        Log.d(TAG, "upload traffic $sentTraffic")

        // 检查流量套餐
        if (network != 0 && tryDeductQuota(sentTraffic) < 0) {
            // For example, a remaining quota of 1000 against traffic of 1500 gives -500, so the
            // batch is not sent and stays stored; returning false ends the caller's loop.
            Log.w(TAG, "insufficient quota")
            return false
        }


        val textjsonarray = JsonUtil.sign(toSendJsonArray)
        val logId = StatLogRecord.newLogId()
        Log.d(TAG, "send_submit_text_json_array$textjsonarray, $logId")

        client.sendSubmitTextJsonArray(toSendJsonArray, textjsonarray, logId)

        if (network != 0) {
            deductQuota(sentTraffic)
        }

        // Deleting the sent rows is what makes the next query in upload's loop return the
        // following batch instead of the same one.
        deleteUploaded(logs)
        Log.d(TAG, "send_submit_text_json_array true, logs: $logs")

        return true
    }

    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "onHandleWork: " + Thread.currentThread().id + ", time: " + System.currentTimeMillis())
        // Must be stored before upload(), which reads it from the field.
        token = intent.getStringExtra(ARG_TOKEN)

        refreshMobileQuota()
        upload()
        // Runs after upload regardless of network, even when upload returned early.
        deleteOutdated(OUT_DATE_DAYS)
    }

    companion object {
        private val TAG = StatLogUploadJobService::class.java.simpleName

        /**
         * Yields "level, timestamp DESC": ascending level, newest first within a level.
         */
        private val NORMAL_ORDER = String.format(Locale.CHINA, "%s, %s DESC",
            "level",
            "timestamp")

        private const val WIFI_UPLOAD_BATCH_SIZE = 50

        private const val MOBILE_UPLOAD_BATCH_SIZE = 10

        // 日志超过10天就删除
        private const val OUT_DATE_DAYS = 10

        // 每日100M用户流量
        private const val MOBILE_QUOTA_OF_DAY = 100 * 1024 * 1024

        private const val ARG_TOKEN = "arg_token"

        @JvmStatic
        fun tick(context: Context, token: String?) {
            Log.d(TAG, "tick: time: " + System.currentTimeMillis())
            val arg = Intent()
            arg.putExtra(ARG_TOKEN, token)
            // Every call enqueues under job id 1 with the token as the only extra.
            enqueueWork(context, StatLogUploadJobService::class.java, 1, arg)
        }
    }

    /**
     * Overwritten by each onHandleWork call; null when the intent carries no token.
     */
    private var token: String? = null
}
