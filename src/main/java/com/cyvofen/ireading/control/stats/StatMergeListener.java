/*
 * Callback that receives an older and a newer stats record so that they can be combined.
 */
package com.cyvofen.ireading.control.stats;

public interface StatMergeListener
{
    public void merge(StatLogRecord older, StatLogRecord newer);
}
