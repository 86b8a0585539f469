// Stand-in for the analytics SDK, which no registry serves: it keeps what the app reports (the
// configuration it started with, pages, resumes and pauses, the signed-in profile) in memory, and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports pile up as strings in one static list that nothing here clears, so the list grows for
 * the life of the process; the debug flag is stored but never read.
 */
public class MobclickAgent {

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    private static UMAnalyticsConfig config;
    private static boolean debugMode;
    private static String profile;
    private static final List<String> events = new ArrayList<>();

    public static void startWithConfigure(UMAnalyticsConfig configure) {
        config = configure;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getChannel() {
        return config == null ? null : config.channel;
    }

    public static void onPageStart(String page) {
        events.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        events.add("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> map) {
        events.add("event:" + eventId + map);
    }

    public static void onProfileSignIn(String userId) {
        profile = userId;
    }

    public static void onProfileSignIn(String provider, String userId) {
        profile = provider + ":" + userId;
    }

    public static void onProfileSignOff() {
        profile = null;
    }

    public static String getProfile() {
        return profile;
    }

    public static List<String> getEvents() {
        return events;
    }
}
