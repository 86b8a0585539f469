/*
 * Uploads locally stored statistics records to the stats RPC service in batches, then prunes old
 * rows. Each start stores the passed user and re-arms a 30-minute alarm whose broadcast reaches
 * StatInvokeReceiver, which starts this service again. onHandleIntent then runs on the worker
 * thread, in this order: reset the daily mobile quota; upload critical rows on any network and
 * other rows only on network type 0; delete rows past the retention window. Sent rows are deleted,
 * and uploads on other networks draw down a quota kept in StatsPrefs.
 */
package com.cyvofen.ireading.control.stats;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.api.stats.StatService;
import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.base.net.NetworkUtils;
import com.cyvofen.client.core.util.DensityUtils;
import com.cyvofen.client.business.DefaultInitializer;
import com.cyvofen.client.business.dataset.provider.DatasetQuery;
import com.cyvofen.client.business.dataset.provider.ProviderContract;
import com.cyvofen.client.business.util.DeviceUtils;
import com.cyvofen.client.business.util.DateUtils;
import com.cyvofen.ireading.control.rpc.HostConfig;
import com.cyvofen.ireading.control.rpc.RpcClientManager;
import com.cyvofen.ireading.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StatLogUploadService extends IntentService {

    private static final String TAG = StatLogUploadService.class.getSimpleName();
    private static final String EXTRA_USER = "user";

    /**
     * Rows per upload batch on networks other than type 0; type 0 uses UNMETERED_BATCH_SIZE.
     */
    private static final int BATCH_SIZE = 10;
    private static final int UNMETERED_BATCH_SIZE = 50;
    /**
     * Daily allowance for metered uploads, 104857600 (100 MiB), compared against the summed
     * character lengths of sent contents.
     */
    private static final int MOBILE_QUOTA = 100 * 1024 * 1024;
    private static final int RETENTION_DAYS = 10;

    private static final long ALARM_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    /**
     * Sorts by level ascending, then by newest timestamp first, for the type-0 pass over all rows.
     */
    private final String orderBy = String.format(Locale.CHINA, "%s, %s DESC",
            "level", "timestamp");

    private User user;

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, StatLogUploadService.class);
        intent.putExtra("user", user);
        context.startService(intent);
    }

    public StatLogUploadService() {
        super(StatLogUploadService.class.getCanonicalName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        refreshMobileQuota();
        uploadLogs();
        deleteOutdated(RETENTION_DAYS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Runs on the main thread before the intent is queued. An intent without the extra, as
            // sent by StatInvokeReceiver, sets user to null.
            user = intent.getParcelableExtra(EXTRA_USER);
        }
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so each start pushes the single
        // alarm out to 30 minutes from now.
        scheduleAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void scheduleAlarm() {
        Intent intent = new Intent(this, StatInvokeReceiver.class);
        intent.setAction(StatInvokeReceiver.ACTION_TIMER_INVOKE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake the device, so the alarm may be delivered late while it sleeps.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_INTERVAL, pendingIntent);
    }

    private void refreshMobileQuota() {
        final long providedTime = StatsPrefs.getLong4(this, "pref_stat_mobile_quota_ts");
        final long curTime = System.currentTimeMillis();

        // Resets the quota to the full amount whenever DateUtils reports at least one day between
        // the stored reset time and now, and records now as the new reset time.
        if (DateUtils.daysBetween(providedTime, curTime) > 0) {
            Log.d(TAG, "refresh mobile quota " + MOBILE_QUOTA);
            StatsPrefs.setLong(this, "pref_stat_mobile_quota_ts", curTime);
            StatsPrefs.setInt(this, "pref_stat_mobile_quota", MOBILE_QUOTA);
        }
    }

    /**
     * Returns what would be left after sending; e.g. a stored quota of 1000 and traffic of 1200
     * give -200, which makes uploadBatch stop.
     */
    private int remainingQuota(int traffic) {
        final int initialQuota = StatsPrefs.getInt4(this, "pref_stat_mobile_quota");
        Log.d(TAG, "quota " + initialQuota);
        final int remain = initialQuota - traffic;
        return remain;
    }

    private void deductQuota(int traffic) {
        final int remain = StatsPrefs.getInt4(this, "pref_stat_mobile_quota");
        StatsPrefs.setInt(this, "pref_stat_mobile_quota", remain - traffic);
        Log.d(TAG, "deductQuota " + (remain - traffic));
    }

    private void uploadLogs() {
        int networkType = NetworkUtils.getType(this);
        // -1: 无网络
        if (networkType == -1) {
            return;
        }

        try {
            String token = null;
            if (user != null) {
                token = user.token;
            }

            // Uploads without a user token fall back to an encoded device id as the RPC token.
            if (TextUtils.isEmpty(token)) {
                token = DensityUtils.encode(DeviceUtils.getDeviceId(DefaultInitializer.getApplication()));
            }

            AppLogger.info(TAG, "stat token " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            StatService.Client statClient = (StatService.Client) RpcClientManager.createClient(this, token,
                    "/rpc/stats", HostConfig.getInstance().hostsForPath("/rpc/stats"));

            // 0: 不计流量配额的网络，其余网络按配额上传
            int targetSize;
            // Example: on type 0 each batch holds up to 50 rows; on any other network, up to 10.
            if (networkType == 0) {
                targetSize = UNMETERED_BATCH_SIZE;
            } else {
                targetSize = BATCH_SIZE;
            }

            // 通过 while 循环实现分批处理
            List<StatLogRecord> criticalLogs;
            // Keeps reading the oldest level-2 rows by id and sending them. The loop ends when a
            // read returns none, the quota runs out, or a call throws. It relies on deleteLogs
            // removing each sent batch so that the next read returns new rows.
            do {
                criticalLogs = getCriticalLogs(targetSize);
                Log.d(TAG, "getCriticalLogs " + criticalLogs.size());
            } while (uploadBatch(statClient, networkType, criticalLogs));

            if (networkType != 0) {
                // normal logs are only uploaded on the network without quota
                return;
            }

            List<StatLogRecord> normalOrderLogs;
            do {
                normalOrderLogs = getNormalLogs(targetSize);
                Log.d(TAG, "getNormalOrderLogs " + normalOrderLogs.size());
            } while (uploadBatch(statClient, networkType, normalOrderLogs));
        } catch (Throwable t) {
            // Any failure, including an RPC error, ends the upload pass; rows of the failed batch
            // are not deleted and remain for the next run.
            Log.e(TAG, Log.getStackTraceString(t));
        }
    }

    private boolean uploadBatch(StatService.Client statClient, int networkType, List<StatLogRecord> logs) throws Throwable {
        // Returning false ends the caller's loop; an empty batch is the normal stop.
        if (networkType == -1 || logs.size() == 0) {
            return false;
        }

        int traffic = 0;
        List<String> texts = new ArrayList<>(logs.size());
        for (StatLogRecord log : logs) {
            Log.d(TAG, "upload " + log);
            String content = log.getContentJson();

            // Traffic is the character count of each JSON content, not an encoded byte count.
            traffic += content.length();
            texts.add(content);
        }

        // List.toString joins elements as [a, b], which forms a JSON array when each element is a
        // JSON object.
        final String jsonContent = texts.toString();
        Log.d(TAG, "upload traffic " + traffic);
        // The quota is checked before sending and only on networks other than type 0; a batch that
        // would overdraw it is left in the store.
        if (networkType != 0 && remainingQuota(traffic) < 0) {
            Log.w(TAG, "insufficient quota");
            return false;
        }

        // The hash of the exact string sent travels with it, and a fresh log id is created for
        // each batch.
        String hash = StatSigner.hashString(jsonContent);
        String logId = StatLogRecord.newLogId();

        Log.d(TAG, "send_submit_text_json_array" + hash + ", " + logId);
        statClient.send_submit_text_json_array(jsonContent, hash, logId);

        // The quota is deducted and rows are deleted only after send_submit_text_json_array
        // returns without throwing.
        if (networkType != 0) {
            deductQuota(traffic);
        }

        deleteLogs(logs);

        Log.d(TAG, "send_submit_text_json_array true, logs: " + logs);
        return true;
    }

    private List<StatLogRecord> getCriticalLogs(int limit) {
        return StatLogStore.readAll(
                DatasetQuery.query(ProviderContract.StatsLogTable.CONTENT_URI)
                        .where("level = 2", new String[0])
                        .orderBy("id")
                        .limit(limit)
                        .execute(this)
        );
    }

    private List<StatLogRecord> getNormalLogs(int limit) {
        return StatLogStore.readAll(
                DatasetQuery.query(ProviderContract.StatsLogTable.CONTENT_URI)
                        .orderBy(orderBy)
                        .limit(limit)
                        .execute(this)
        );
    }

    /**
     * Builds one delete per record id and applies them as a single batch on the provider
     * authority; failures are logged, not thrown.
     */
    private void deleteLogs(List<StatLogRecord> records) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (StatLogRecord record : records) {
            final ContentProviderOperation operation = ContentProviderOperation.newDelete(ProviderContract.StatsLogTable.CONTENT_URI)
                    .withSelection("id = " + record.getId(), null)
                    .build();
            operations.add(operation);
        }

        try {
            getContentResolver().applyBatch("com.cyvofen.ireading.provider", operations);
        } catch (Throwable t) {
            Log.e(TAG, Log.getStackTraceString(t));
        }
    }

    /**
     * The cutoff is the start of the day that many days back, with hour, minute and second zeroed;
     * e.g. with 10 on the 20th at 15:00, rows stamped on or before the 10th at 00:00:00 are
     * removed.
     */
    private void deleteOutdated(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        try {
            getContentResolver().delete(ProviderContract.StatsLogTable.CONTENT_URI,
                    "timestamp <= " + c.getTimeInMillis(), null);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException from the provider is caught and logged; other
            // exceptions propagate out of onHandleIntent.
            AppLogger.error(TAG, "deleteOutdated failed for: ", e);
        }
    }
}
