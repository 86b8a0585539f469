/*
 * Measures wall-clock durations by label. start logs and records System.currentTimeMillis under
 * the info string, and end logs the time since then. Starting a label again resets it, and entries
 * are never removed.
 */
package com.cyvofen.client.business.util;

import androidx.collection.ArrayMap;

import com.cyvofen.client.core.log.AppLogger;

import java.util.Locale;
import java.util.Map;

public class ElapsedTimer {

    Map<String, Long> startTimes = new ArrayMap<>();

    public void start(String tag, String info) {
        AppLogger.d(tag, String.format(Locale.US, "[[[%s]]] - start", info));
        startTimes.put(info, System.currentTimeMillis());
    }

    /**
     * Returns -1 for a label that was never started, so end on such a label logs -1.
     */
    public long getElapsedMillis(String info) {
        Long startTime = startTimes.get(info);
        if (startTime == null) {
            return -1;
        }
        return System.currentTimeMillis() - startTime;
    }

    public void end(String tag, String info) {
        AppLogger.d(tag, String.format(Locale.US, "[[[%s]]]] - end, elapsed %d", info, getElapsedMillis(info)));
    }
}
