/*
 * Callback given two records for one stat entry: the source record and a converted one.
 */
package com.cyvofen.ireading.control.stats;

public interface StatLogListener {

    void onStatRecord(StatLogRecord source, StatLogRecord converted);
}
