/*
 * Opens greenDAO sessions on named databases through DaoMaster.createSession, inserts rows and
 * reads them back with query builders. The first test filters recordings by user and article and
 * orders them by sentence, then reads unfinished article progress. The second selects ads still
 * within their deadline that have not yet been shown as often as allowed. session.clear runs
 * between the inserts and the queries, and in greenDAO it empties the identity scope, so entities
 * are loaded from the database rather than returned from memory.
 */
package com.cyvofen.ireading.model.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Records, article progress and ads round-trip through the greenDAO schema. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void recordsAndArticleProgressRoundTrip() {
        DaoSession session = DaoMaster.createSession(RuntimeEnvironment.getApplication(), "record");
        // The null id lets the database assign one, and the file names follow user, article and
        // sentence.
        session.insert(new RecordTab(null, 7, 100, 2, "7_100_2.aac", 1.5f, 90, 80, 70, 60, "1,0"));
        session.insert(new RecordTab(null, 7, 100, 1, "7_100_1.aac", 2f, 0, 0, 0, 0, null));
        // User 8's row shares article 100, so only the user filter keeps it out.
        session.insert(new RecordTab(null, 8, 100, 1, "8_100_1.aac", 2f, 0, 0, 0, 0, null));

        List<RecordTab> records = session.queryBuilder(RecordTab.class)
                .where(RecordTabDao.Properties.UserUniqueId.eq(7), RecordTabDao.Properties.ArticleId.eq(100))
                .orderAsc(RecordTabDao.Properties.SentenceId)
                .list();
        // Two rows match user 7 and article 100. Ordering by sentence id puts sentence 1 first, so
        // the 1.5 duration and the scored flags belong to the second row.
        assertEquals(2, records.size());
        assertEquals("7_100_1.aac", records.get(0).getRecordName());
        assertEquals(1.5f, records.get(1).getDuration(), 0f);
        assertEquals("1,0", records.get(1).getScoredFlags());

        session.insert(new RecordArticle(null, 7, 100, 0, 3, 5, 1234L, new byte[]{1, 2}));
        session.clear();
        List<RecordArticle> unfinished = session.queryBuilder(RecordArticle.class)
                .where(RecordArticleTabDao.Properties.UserUniqueId.eq(7), RecordArticleTabDao.Properties.Saved.eq(0))
                .list();
        // Only one article row was inserted, so exactly one unfinished row is expected.
        assertEquals(1, unfinished.size());
        RecordArticle article = unfinished.get(0);
        assertEquals(100, article.getArticleId());
        assertEquals(3, article.getState());
        assertEquals(5, article.getProgress());
        assertEquals(1234L, article.getTimestamp());
        // The byte arrays are compared element by element, not by identity.
        assertArrayEquals(new byte[]{1, 2}, article.getPayload());
    }

    @Test
    public void adsKeepShownTimesApartFromDuration() {
        DaoSession session = DaoMaster.createSession(RuntimeEnvironment.getApplication(), "preview_ads");
        // Ad 5 has been shown 0 of 3 times and ad 6 has been shown 3 of 3, so only ad 5 is still
        // active.
        session.insert(new Ads(5L, "20991231", 0, 3, 4, "20240101", "http://127.0.0.1/ad.png"));
        session.insert(new Ads(6L, "20991231", 3, 3, 4, "20240101", null));
        session.clear();

        // Successive where calls are combined with AND. The second one compares two columns as raw
        // SQL built from their column names, because a property condition compares against a
        // constant.
        List<Ads> active = session.queryBuilder(Ads.class)
                .where(AdsTabDao.Properties.deadLineOfDay.ge("20240101"))
                .where(new org.greenrobot.greendao.query.WhereCondition.StringCondition(
                        AdsTabDao.Properties.curTimes.columnName + " < " + AdsTabDao.Properties.times.columnName))
                .list();
        // Only ad 5 passes both conditions, and its duration of 4 is read back separately from its
        // allowed times of 3.
        assertEquals(1, active.size());
        Ads ads = active.get(0);
        assertEquals(Long.valueOf(5L), ads.getId());
        assertEquals(4, ads.getDuration());
        assertEquals("http://127.0.0.1/ad.png", ads.getUrl());
    }
}
