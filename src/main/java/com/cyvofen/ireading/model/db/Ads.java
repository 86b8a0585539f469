/*
 * Plain data holder for one preview ad, stored through AdsTabDao, which DaoSession registers for
 * this class. PreviewAdsCache fills it with setters, compares its date strings as text and writes
 * it back with update.
 */
package com.cyvofen.ireading.model.db;

public class Ads {

    private Long id; // AdsId
    /**
     * PreviewAdsCache compares this string as text, so it must stay a fixed-width, zero-padded
     * date for ordering to hold.
     */
    private String deadline; // yyyyMMdd
    /**
     * PreviewAdsCache.updateStatus stores its duration argument here and resets it to 0 when
     * showDate is earlier than today.
     */
    private int status;
    private int times;
    private int duration;
    /**
     * Set to today's date on insert and moved to today when the ad is reset; a null value would
     * make the unguarded comparison in activateCurrentAds throw.
     */
    private String showDate;
    private String url;

    public Ads(Long id, String deadline, int status, int times, int duration, String showDate, String url) {
        this.id = id;
        this.deadline = deadline;
        this.status = status;
        this.times = times;
        this.duration = duration;
        this.showDate = showDate;
        this.url = url;
    }

    /**
     * Leaves every field at its default (null or 0) so PreviewAdsCache.insert can fill it field by
     * field.
     */
    public Ads() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
