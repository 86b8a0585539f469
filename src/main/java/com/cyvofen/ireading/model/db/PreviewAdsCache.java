/*
 * Keeps preview ads in their own "preview_ads" database, in two in-memory lists, and as files
 * under the app's ads folder named by id. The constructor loads every ad, then resets to status 0
 * every unexpired ad whose showDate is earlier than today, then loads the active ones. An ad is
 * active when its deadline is today or later and its current count is below its times. Dates are
 * yyyyMMdd strings compared as text. insert adds only to activeAds, so findAd searches just the
 * ads loaded at construction.
 */
package com.cyvofen.ireading.model.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.ireading.data.entities.PreviewAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.greendao.query.WhereCondition;

public class PreviewAdsCache {

    private static final String ADS_DIR_NAME = "ads";

    private DaoSession daoSession;
    private static final String DB_NAME = "preview_ads";

    private Context context;

    private List<Ads> allAds;
    private List<Ads> activeAds;

    private Random random = new Random();

    public PreviewAdsCache(Context context) {
        this.context = context;

        // UpgradeHelper means a schema version change drops this database's tables too.
        DaoMaster.UpgradeHelper helper = new DaoMaster.UpgradeHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();

        // activateCurrentAds walks allAds, so allAds must be loaded first.
        allAds = queryAllAds();
        activateCurrentAds();
        activeAds = queryActiveAds();
    }

    private File adsDir() {
        return new File(context.getFilesDir(), ADS_DIR_NAME);
    }

    public File fileFor(long id) {
        // The file name is the decimal id; for example, id 42 maps to files/ads/42.
        return new File(adsDir(), "" + id);
    }

    /**
     * Locale.US keeps the digits ASCII, which the text comparisons in isBefore depend on.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    // d2 is after d1
    private boolean isBefore(String d1, String d2) {
        // Equal strings give false, so an ad whose deadline is today does not count as expired. A
        // null d1 throws, which is why removeExpiredAds checks showDate first.
        return d2.compareTo(d1) > 0;
    }

    private String formatDate(Long time) {
        // DateFormat.format reads a Long as epoch milliseconds.
        return dateFormat.format(time);
    }

    private String currentDate() {
        return formatDate(System.currentTimeMillis());
    }

    private void activateCurrentAds() {
        String today = currentDate();
        for (Ads ads : allAds) {
            // Expired ads are only skipped here; deleting their rows and files happens in
            // removeExpiredAds.
            if (isBefore(ads.getDeadline(), today)) { // ads is already expired
            } else if (isBefore(ads.getShowDate(), today)) { // we have not shown the ads yet
                updateStatus(ads, 0, today);
            }
        }
    }

    /**
     * Works on a freshly queried list, so iterator.remove does not change allAds or activeAds.
     */
    private void removeExpiredAds() {
        String today = currentDate();
        for (Iterator<Ads> iterator = queryAllAds().iterator(); iterator.hasNext(); ) {
            Ads ads = iterator.next();

            if (isBefore(ads.getDeadline(), today)) { // ads is already expired
                File file = fileFor(ads.getId());
                Log.d("AdsDbHelper", "delete: " + file.getAbsolutePath());
                file.delete();
                deleteAd(ads);
                iterator.remove();
            } else if (!TextUtils.isEmpty(ads.getShowDate()) && isBefore(ads.getShowDate(), today)) { // we have not shown the ads yet
                updateStatus(ads, 0, today);
            }
        }
    }

    private List<Ads> queryActiveAds() {
        String today = currentDate();
        // The raw condition compares two columns of the same row instead of comparing a column
        // with a bound value.
        List<Ads> list = daoSession.queryBuilder(Ads.class)
                .where(AdsTabDao.Properties.deadLineOfDay.ge(today))
                .where(new WhereCondition.StringCondition(AdsTabDao.Properties.curTimes.columnName + " < " + AdsTabDao.Properties.times.columnName))
                .list();
        return list;
    }

    private List<Ads> queryAllAds() {
        List<Ads> list = daoSession.queryBuilder(Ads.class)
                .list();
        return list;
    }

    public void insert(PreviewAds items) {
        Ads ads = new Ads();
        ads.setId(items.getAdsId());
        // The server deadline is in seconds; the L suffix keeps the multiplication in long, since
        // 1,700,000,000 × 1000 would overflow an int.
        ads.setDeadline(formatDate(items.getDeadline() * 1000L));
        ads.setTimes(items.getTimes());
        ads.setDuration(items.getDuration());
        ads.setUrl(items.getUrl());
        ads.setShowDate(currentDate());
        daoSession.insert(ads);

        activeAds.add(ads);
    }

    private void updateStatus(Ads ads, int duration, String showDate) {
        ads.setShowDate(showDate);
        // The status field receives the duration argument.
        ads.setStatus(duration);
        daoSession.update(ads);
    }

    public void setState(Ads ads, int duration) {
        updateStatus(ads, duration, ads.getShowDate());
    }

    public void updateAd(Ads ads, PreviewAds previewAds) {
        ads.setDeadline(formatDate(previewAds.getDeadline() * 1000L));
        ads.setTimes(previewAds.getTimes());
        ads.setDuration(previewAds.getDuration());
        ads.setUrl(previewAds.getUrl());
        // Leaves showDate and status unchanged.
        daoSession.update(ads);
    }

    private void deleteAd(Ads ads) {
        daoSession.delete(ads);
    }

    public Ads findActiveAd(Long aId) {
        for (Ads ads : activeAds) {
            // Uses equals because two boxed Longs with the same value can be different objects,
            // and == would compare identity.
            if (ads.getId().equals(aId)) {
                return ads;
            }
        }
        return null;
    }

    public Ads findAd(Long id) {
        for (Ads ads : allAds) {
            if (ads.getId().equals(id)) {
                return ads;
            }
        }
        return null;
    }

    public Ads randomActiveAd() {
        // Returns null when no ad is active; otherwise each active ad is equally likely to be
        // picked.
        if (activeAds == null || activeAds.size() == 0) {
            return null;
        }
        int idx = random.nextInt(activeAds.size());
        return activeAds.get(idx);
    }

}
