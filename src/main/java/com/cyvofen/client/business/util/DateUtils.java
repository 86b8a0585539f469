/*
 * Static date and time helpers that work in the default time zone. They format millisecond
 * instants with fixed Chinese-locale patterns, truncate instants to local midnight or one second
 * past it, count calendar days between instants, and test the current clock against hard-coded
 * windows. daysBetween relies on startOfDayMillis for its day math. The window checks read
 * System.currentTimeMillis on every call, so their results depend on the device clock and time
 * zone. The shared format objects are the only state kept.
 */
package com.cyvofen.client.business.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
  /**
   * Each constant builds on the one before. MILLIS_PER_DAY is 86,400,000 and assumes a fixed
   * 24-hour day, which daysBetween offsets by rounding.
   */
  public static final long MILLIS_PER_SECOND = 1000L;
  public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
  public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
  public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

  /**
   * The three formatters are shared static instances used by every format call below. DATE_FORMAT
   * gives year, month and day with Chinese unit characters, MONTH_FORMAT drops the day, and
   * YEAR_MONTH_FORMAT gives six plain digits.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
  public static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
  public static final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);

  /**
   * Formats the current moment with DATE_FORMAT, the same as formatDate(new Date()).
   */
  public static String todayString() {
    Calendar cal = Calendar.getInstance();
    return DATE_FORMAT.format(cal.getTime());
  }

  public static String formatDate(Date date) {
    return DATE_FORMAT.format(date);
  }

  /**
   * TimeUnit conversion truncates toward zero, so 1,999 ms converts to 1 second.
   */
  public static long currentUnixSeconds() {
    long now = System.currentTimeMillis();
    return TimeUnit.SECONDS.convert(now, TimeUnit.MILLISECONDS);
  }

  /**
   * Keeps the date of the instant in the default time zone and zeroes every time field, returning
   * local midnight. Any instant during a day maps to that same value.
   */
  public static long startOfDayMillis(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /**
   * Same as startOfDayMillis but with seconds set to 1, so the result is local midnight plus 1,000
   * ms.
   */
  public static long oneSecondAfterMidnightMillis(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 1);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }


  /**
   * Both month formatters read the epoch milliseconds in the default time zone, so an instant near
   * a month boundary can land in either month depending on the zone.
   */
  public static String formatMonth(long utcMsec) {
    return MONTH_FORMAT.format(new Date(utcMsec));
  }

  public static String formatYearMonth(long utcMsec) {
    return YEAR_MONTH_FORMAT.format(new Date(utcMsec));
  }

  /**
   * @return |end - start| in days
   */
  public static int daysBetween(long startInMsec, long endInMsec) {
    // Both ends are first truncated to local midnight, so the time of day never matters. Math.abs
    // makes the order of the arguments irrelevant too.
    long start = startOfDayMillis(startInMsec);
    long end = startOfDayMillis(endInMsec);
    long span = Math.abs(end - start);
    // Adding half a day before integer division rounds to the nearest day, which absorbs 23- or
    // 25-hour days. A 23-hour span gives (23h + 12h) / 24h = 1, where plain division would give 0.
    return (int) ((span + MILLIS_PER_DAY / 2) / MILLIS_PER_DAY);
  }

  /**
   * Computes the same instant as oneSecondAfterMidnightMillis applied to the current time, using a
   * GregorianCalendar that starts at now in the default zone.
   */
  public static long todayOneSecondAfterMidnight() {
    final GregorianCalendar today = new GregorianCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 1);
    today.set(Calendar.MILLISECOND, 0);
    return today.getTime().getTime();
  }

  /**
   * Year, month, day and every time field are set explicitly, so the window bounds don't depend on
   * the date the calendar starts from.
   */
  public static boolean isInNovemberWindowA() {
    long now = System.currentTimeMillis();
    Calendar start = new GregorianCalendar();
    start.set(Calendar.YEAR, 2016);
    start.set(Calendar.MONTH, Calendar.NOVEMBER);
    start.set(Calendar.DAY_OF_MONTH, 7);
    start.set(Calendar.HOUR_OF_DAY, 0);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    start.set(Calendar.MILLISECOND, 0);

    Calendar end = new GregorianCalendar();
    end.set(Calendar.YEAR, 2016);
    end.set(Calendar.MONTH, Calendar.NOVEMBER);
    end.set(Calendar.DAY_OF_MONTH, 10);
    end.set(Calendar.HOUR_OF_DAY, 12);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    end.set(Calendar.MILLISECOND, 0);

    // Start is inclusive and end exclusive, so now equal to the end instant returns false.
    return !(now < start.getTimeInMillis() || now >= end.getTimeInMillis());
  }

  /**
   * Starts exactly where isInNovemberWindowA ends. Since that window excludes its end and this one
   * includes its start, the shared instant belongs only to this window.
   */
  public static boolean isInNovemberWindowB() {
    long now = System.currentTimeMillis();
    Calendar start = new GregorianCalendar();
    start.set(Calendar.YEAR, 2016);
    start.set(Calendar.MONTH, Calendar.NOVEMBER);
    start.set(Calendar.DAY_OF_MONTH, 10);
    start.set(Calendar.HOUR_OF_DAY, 12);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    start.set(Calendar.MILLISECOND, 0);

    Calendar end = new GregorianCalendar();
    end.set(Calendar.YEAR, 2016);
    end.set(Calendar.MONTH, Calendar.NOVEMBER);
    end.set(Calendar.DAY_OF_MONTH, 12);
    end.set(Calendar.HOUR_OF_DAY, 12);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    end.set(Calendar.MILLISECOND, 0);

    // Both bounds are inclusive here, so now equal to the end instant still returns true.
    return !(now < start.getTimeInMillis() || now > end.getTimeInMillis());
  }

  /**
   * Same structure and bound rules as isInNovemberWindowA, and its end is the start of
   * isInDecemberWindowB.
   */
  public static boolean isInDecemberWindowA() {
    long now = System.currentTimeMillis();
    Calendar start = new GregorianCalendar();
    start.set(Calendar.YEAR, 2016);
    start.set(Calendar.MONTH, Calendar.DECEMBER);
    start.set(Calendar.DAY_OF_MONTH, 10);
    start.set(Calendar.HOUR_OF_DAY, 0);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    start.set(Calendar.MILLISECOND, 0);

    Calendar end = new GregorianCalendar();
    end.set(Calendar.YEAR, 2016);
    end.set(Calendar.MONTH, Calendar.DECEMBER);
    end.set(Calendar.DAY_OF_MONTH, 11);
    end.set(Calendar.HOUR_OF_DAY, 20);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    end.set(Calendar.MILLISECOND, 0);

    return !(now < start.getTimeInMillis() || now >= end.getTimeInMillis());
  }

  /**
   * Mirrors isInNovemberWindowB: both ends are inclusive, so the instant shared with the end of
   * isInDecemberWindowA belongs only to this window.
   */
  public static boolean isInDecemberWindowB() {
    long now = System.currentTimeMillis();

    Calendar start = new GregorianCalendar();
    start.set(Calendar.YEAR, 2016);
    start.set(Calendar.MONTH, Calendar.DECEMBER);
    start.set(Calendar.DAY_OF_MONTH, 11);
    start.set(Calendar.HOUR_OF_DAY, 20);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    start.set(Calendar.MILLISECOND, 0);

    Calendar end = new GregorianCalendar();
    end.set(Calendar.YEAR, 2016);
    end.set(Calendar.MONTH, Calendar.DECEMBER);
    end.set(Calendar.DAY_OF_MONTH, 13);
    end.set(Calendar.HOUR_OF_DAY, 12);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    end.set(Calendar.MILLISECOND, 0);

    return !(now < start.getTimeInMillis() || now > end.getTimeInMillis());
  }


  /**
   * True inside either A window. Each A window ends where its matching B window starts.
   */
  public static boolean isInFirstWindows() {
    return isInNovemberWindowA() || isInDecemberWindowA();
  }

  /**
   * True inside either B window.
   */
  public static boolean isInSecondWindows() {
    return isInNovemberWindowB() || isInDecemberWindowB();
  }

  /**
   * 90 seconds gives 90,000 ms.
   */
  public static long secondsToMillis(long secs) {
    return secs * 1000;
  }
}
