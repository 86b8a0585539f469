/*
 * Collects app statistics events and writes them to the stats content provider on one background
 * thread, merging repeat events into the newest stored row with the same tag. Events are built
 * with createEvent and sent through StatLogBuilder. enqueue hands each record and its merge
 * listener to a single-thread executor, and every 50th enqueue starts StatLogUploadService with
 * the current user. Page timing pairs startPage or startTimer with an end call under the same
 * name, turning the elapsed time into a view_time event.
 */
package com.cyvofen.ireading.control.stats;

import android.app.Activity;
import android.content.Context;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.client.core.log.AppLogger;
import com.cyvofen.client.business.dataset.provider.DatasetQuery;
import com.cyvofen.client.business.dataset.provider.ProviderContract;
import com.cyvofen.client.business.util.DateUtils;
import com.cyvofen.ireading.control.stats.merge.KeyedCountMerger;
import com.cyvofen.ireading.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志统计模块
 */
public class StatManager {

    private static final String TAG = StatManager.class.getSimpleName();

    /**
     * Every 50th enqueued event (the 50th, the 100th, and so on) triggers an upload.
     */
    private static final int FLUSH_THRESHOLD = 50;

    public static final int TYPE_ACTION = 0;

    public static final int TYPE_PAGE = 1;

    public static final int TYPE_VIEW_TIME = 2;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile StatManager instance = null;

    private User user;

    private ExecutorService executor;

    private AtomicInteger pendingCount = new AtomicInteger(0);

    private Map<String, PageTimer> pageTimers = new HashMap<>();

    private StatManager() {
        // Core size 0, a maximum of 1 and an unbounded queue mean at most one thread, created on
        // demand and ended after 60 idle seconds. Writes run one at a time in submission order, so
        // each merge sees the earlier writes.
        this.executor = new ThreadPoolExecutor(0, 1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }

        return instance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 写日志
     */
    public void logEvent(Context context, int type, String source,
                         String product, String tag, String key) {
        // Each action is logged with count 1; KeyedCountMerger decides how it combines with an
        // earlier row.
        createEvent(type, source, product, tag)
                .put("btn_id", key)
                .putNumber("count", 1)
                .setListener(KeyedCountMerger.getInstance())
                .send(context)
        ;
    }

    public StatLogBuilder createEvent(int type, String source,
                                      String product, String tag) {
        return new StatLogBuilder(type, source, product, tag);
    }

    void enqueue(Context context, StatLogRecord event, StatLogListener listener) {
        // Only the application context is kept, so the queued task holds no reference to an
        // activity.
        context = context.getApplicationContext();

        executor.submit(new StatWriter(context, event, listener));
        // This counts enqueues, not finished writes, so the upload may start while this event is
        // still queued.
        if (pendingCount.incrementAndGet() % FLUSH_THRESHOLD == 0) {
            startUpload(context, user);
        }
    }

    public static void startUpload(Context context, User user) {
        StatLogUploadService.start(context, user);
    }

    private static String pageName(Activity activity) {
        return activity.getClass().getName();
    }

    /**
     * Calling again with the same name replaces the running timer.
     */
    public void startTimer(String name) {
        PageTimer pageTimer = new PageTimer();
        pageTimer.start();

        pageTimers.put(name, pageTimer);
    }

    public void startPage(Activity activity) {
        startTimer(pageName(activity));
    }

    public void endPage(Activity activity) {
        logMainStudyEnd(activity, pageName(activity));
    }

    public void endPageWithParams(Activity activity, Pair<String, Object> attr) {
        logMainStudyEndWithParams(activity, pageName(activity), attr);
    }

    public void logMainStudyEnd(Context context, String pageName) {
        logPageEnd(context, "main_study", pageName);
    }

    public void logMainStudyEndWithParams(Context context, String pageName, Pair<String, Object> attr) {
        logPageEndWithParams(context, "main_study", pageName, attr);
    }


    public void logPageEnd(Context context, String source, String pageName) {
        logPageEndWithParams(context, source, pageName, null);
    }

    public void logPageEndWithParams(Context context, String source, String pageName, Pair<String, Object> attr) {
        // Removing the timer pairs each start with one end; a second end for the same name is
        // reported as unmatched and logs nothing.
        PageTimer pageTimer = pageTimers.remove(pageName);
        if (pageTimer == null) {
            AppLogger.warn(TAG, "unmatched destroy event by activity " + pageName);
            return;
        }

        pageTimer.stop();

        // The tag is always view_time, so StatWriter looks up the newest view_time row whatever
        // its page.
        StatLogBuilder builder = createEvent(TYPE_VIEW_TIME, pageName, source, "view_time")
                        .putNumber("alive_time", pageTimer.getDuration())
                        .putNumber("count", 1)
                        .put("view_name", pageName);

        // The extra attribute is added only with a non-empty key and a value StatLogBuilder
        // supports; otherwise the event is sent without it.
        if (attr != null && !TextUtils.isEmpty(attr.first) && StatLogBuilder.isSupportedValue(attr.second)) {
            builder.putValue(attr.first, attr.second)
                    .setListener(new EventMerger())
                    .send(context);
        } else {
            builder.setListener(new EventMerger())
                    .send(context);
        }
    }
    private static class PageTimer {

        private long startTime;

        private long endTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void stop() {
            endTime = System.currentTimeMillis();
        }

        /**
         * Clamped at zero; e.g. start 1000 and stop 4000 give 3000, while a clock set back so that
         * stop is earlier gives 0.
         */
        public long getDuration() {
            long duration = endTime - startTime;

            return duration <= 0 ? 0 : duration;
        }
    }

    private static class EventMerger implements StatLogListener {

        @Override
        public void onStatRecord(StatLogRecord record, StatLogRecord oldRecord) {
            long duration = oldRecord.optLong("alive_time", 0L) +
                    record.optLong("alive_time", 0L);

            int count = oldRecord.optInt("count", 0) +
                    record.optInt("count", 0);

            oldRecord.getContent().addProperty("alive_time", duration);
            oldRecord.getContent().addProperty("count", count);
        }
    }

    private class StatWriter implements Runnable {

        private Context context;

        private StatLogRecord event;

        private StatLogListener merger;

        StatWriter(Context context, StatLogRecord event, StatLogListener merger) {
            this.context = context;
            this.event = event;
            this.merger = merger;
        }

        @Override
        public void run() {
            try {
                // With a merger, the newest row with the same tag is fetched and merged when
                // DateUtils.daysBetween(now, its timestamp) is zero or less; otherwise the event
                // is stored as a new row.
                if(merger != null) {
                    StatLogRecord oldEvent = StatLogStore.readFirst(
                            DatasetQuery.query(ProviderContract.StatsLogTable.CONTENT_URI)
                                    .where("tag = ?", new String[]{event.getTag()})
                                    .orderBy("timestamp DESC")
                                    .limit(1)
                                    .execute(context));

                    if (oldEvent != null
                            && DateUtils.daysBetween(System.currentTimeMillis(), oldEvent.getTimestamp()) <= 0) {
                        merger.onStatRecord(event, oldEvent);
                        // The merged old record, not the new event, is written back through
                        // insert2.
                        StatLogStore.insert2(context, oldEvent);
                    } else {
                        StatLogStore.insert2(context, event);
                    }
                } else {
                    StatLogStore.insert2(context, event);
                }

            } catch (Throwable t) {
                // Write failures are only logged, and the event is dropped.
                AppLogger.warn(TAG, Log.getStackTraceString(t));
            }
        }
    }

}
