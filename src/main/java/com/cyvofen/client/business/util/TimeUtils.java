package com.cyvofen.client.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date in the device time zone, in the form request URLs carry it.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** For example "2024-03-09". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
