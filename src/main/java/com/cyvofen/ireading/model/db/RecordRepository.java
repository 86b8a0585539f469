/*
 * Stores sentence recordings and per-article reading entries in two separate greenDAO databases,
 * one reused session each, and removes the audio files of deleted recordings. Rows this class
 * builds itself are stamped with a user id, and the queries outside read mode filter on it; that
 * id is captured at construction and, while it is 0, read from the session on each call instead.
 * Sentence records go through the inner builder, which keeps only the file name of a recording.
 * Deleting a record removes its row at once and queues its files for removal on an IO thread. The
 * article database's open helper migrates version 3 to 4 by adding columns and rebuilding entries
 * from recording files already on disk.
 */
package com.cyvofen.ireading.model.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cyvofen.ireading.control.UserSession;
import com.cyvofen.ireading.control.activity.byweb.WebCache;
import com.cyvofen.ireading.model.User;
import com.cyvofen.ireading.model.view.PathData;
import com.cyvofen.ireading.model.view.ScoreData;
import com.cyvofen.ireading.utils.AudioAndRecordHelper;
import com.cyvofen.ireading.utils.RecordingRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RecordRepository {
    private static final String RECORD_DB_NAME = "record";
    private static final String RECORD_ARTICLE_DB_NAME = "record_article";

    private static final String LOG_TAG = "f";
    private Context context;

    private final DaoSession recordSession;
    private final DaoSession articleSession;
    /**
     * Captured once in the constructor; it is 0 when no user was signed in then, and resolveUserId
     * then falls back to the session on every call.
     */
    private final int userId;

    /**
     * Returns 0 when the session has no user, the same value resolveUserId treats as unset.
     */
    private int currentUserId() {
        User user = UserSession.getInstance().getUser();
        return user != null ? user.uniqueId : 0;
    }

    private int resolveUserId() {
        return userId == 0 ? currentUserId() : userId;
    }

    public RecordRepository(Context context) {
        this.context = context;

        RecordOpenHelper recordOpenHelper = new RecordOpenHelper(context, RECORD_DB_NAME);
        DaoMaster recordDaoMaster = new DaoMaster(recordOpenHelper.getWritableDb());
        recordSession = recordDaoMaster.newSession();

        // The record session must exist before this database is opened, because its version 4
        // upgrade deletes sentence records through recordSession during getWritableDb.
        ArticleOpenHelper articleOpenHelper = new ArticleOpenHelper(context, RECORD_ARTICLE_DB_NAME);
        DaoMaster articleDaoMaster = new DaoMaster(articleOpenHelper.getWritableDb());
        articleSession = articleDaoMaster.newSession();

        userId = currentUserId();
    }

    /**
     * Returns the row id from the insert; the row gets the resolved user, the article id, and the
     * sentence id, file name and duration taken from pathData.
     */
    public long insertRecord(int articleId, PathData pathData) {

        RecordBuilder recordBuilder = new RecordBuilder();
        recordBuilder.withArticleId(articleId).withRecordInfo(pathData);

        return recordSession.insert(recordBuilder.build());
    }

    /**
     * The entity is built from scratch, so its score fields are 0 and its flags null when it is
     * written; updateRecordScore is the variant that fills them.
     */
    public void updateRecord(long id, int articleId, PathData pathData) {

        RecordBuilder recordBuilder = new RecordBuilder();
        recordBuilder.withId(id).withArticleId(articleId).withRecordInfo(pathData);

        recordSession.update(recordBuilder.build());
    }

    public void updateRecordScore(long id, int articleId, PathData pathData, ScoreData scoreData) {

        RecordBuilder recordBuilder = new RecordBuilder();
        recordBuilder.withId(id).withArticleId(articleId).withRecordInfo(pathData).withScore(scoreData);

        recordSession.update(recordBuilder.build());
    }

    /**
     * Only the id is set on the entity passed to delete; files are not touched here, and callers
     * pair this with deleteRecordFilesAsync.
     */
    public void deleteRecord(Long id) {

        RecordTab recordTab = new RecordBuilder().withId(id).build();
        recordSession.delete(recordTab);

    }

    /**
     * The deletion runs on an IO scheduler thread, so this method returns before any file is gone.
     */
    private void deleteRecordFilesAsync(final RecordTab recordTab) {

        final File wavFile = new File(WebCache.instance.cacheDir(context), recordTab.getRecordName());
        // Every ".wav" in the absolute path becomes ".mp3", e.g. cache/s3.wav gives cache/s3.mp3;
        // a name without ".wav" yields the same path as wavFile.
        final File mp3File = new File(wavFile.getAbsolutePath().replace(".wav", ".mp3"));

        Observable.fromCallable((Callable<Void>) () -> deleteRecordFiles(recordTab, wavFile, mp3File)).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Each File.delete() result is ignored, so a file that is already missing does not stop the
     * remaining deletes. The per-article files are looked up under the record's own user.
     */
    private Void deleteRecordFiles(RecordTab recordTab, File wavFile, File mp3File) throws Exception {
        // The recording itself lives in the record directory under its stored file name; the two
        // cache files passed in are removed last.
        final File recordFile = new File(AudioAndRecordHelper.getRecordDir(context), recordTab.getRecordName());
        recordFile.delete();

        // 删除该文章的合成文件、评分结果文件和压缩文件
        final int uniqueId = recordTab.getUserUniqueId();
        final String path = AudioAndRecordHelper.getRecordsMergedFile(context, recordTab.getArticleId(), uniqueId).getAbsolutePath();
        final File file = new File(path);
        file.delete();

        final File resultFile = AudioAndRecordHelper.getResultFile(context, recordTab.getArticleId(), uniqueId);
        resultFile.delete();
        final File compressedFile = AudioAndRecordHelper.getResultCompressedFile(context, recordTab.getArticleId(), uniqueId);
        compressedFile.delete();

        wavFile.delete();
        mp3File.delete();

        return null;
    }

    /**
     * Deletes by key alone; the article's sentence records stay, unlike in deleteArticleProgress.
     */
    public void deleteArticleRecord(Long id) {
        RecordArticle tab = new RecordArticle();
        tab.setId(id);
        articleSession.delete(tab);
    }

    /**
     * Passes true, so rows of every user are returned, not only the current one.
     */
    public List<RecordTab> loadAllRecords() {

        return loadRecords(true);
    }

    /**
     * isReadMode true returns every user's records, false only the resolved user's; both are
     * ordered by ascending id.
     */
    public List<RecordTab> loadRecords(boolean isReadMode) {
        List<RecordTab> recordsTab;

        if (isReadMode) {

            recordsTab = recordSession.queryBuilder(RecordTab.class)
                            .orderAsc(RecordTabDao.Properties.Id)
                            .list();
        } else {
            recordsTab = recordSession.queryBuilder(RecordTab.class)
                            .where(RecordTabDao.Properties.UserUniqueId.eq(resolveUserId()), new WhereCondition[0])
                            .orderAsc(RecordTabDao.Properties.Id)
                            .list();
        }

        return recordsTab;
    }


    public List<RecordTab> loadRecordsByArticle(int articleId) {
        return loadRecordsByArticle(resolveUserId(), articleId);
    }

    /**
     * Sorted by sentence id, so list order follows sentence order within the article.
     */
    private List<RecordTab> loadRecordsByArticle(int userUniqueId, int articleId) {

        List<RecordTab> recordsTab = recordSession.queryBuilder(RecordTab.class)
                .where(RecordTabDao.Properties.UserUniqueId.eq(userUniqueId),
                        new WhereCondition[]{RecordTabDao.Properties.ArticleId.eq(articleId)})
                .orderAsc(RecordTabDao.Properties.SentenceId)
                .list();

        return recordsTab;
    }


    // Article Records 相关操作


    public long insertArticleRecord(int articleId, int sentenceId, int state, int progress, long timestamp, byte[] info) {
        // The entry belongs to the resolved user; the returned value is the row id from the
        // insert.
        RecordArticle recordArticle = new RecordArticle();
        recordArticle.setUserUniqueId(resolveUserId());
        recordArticle.setArticleId(articleId);
        recordArticle.setSentenceId(sentenceId);
        recordArticle.setState(state);
        recordArticle.setProgress(progress);
        recordArticle.setTimestamp(timestamp);
        recordArticle.setPayload(info);

        return articleSession.insert(recordArticle);
    }


    /**
     * Inserts the entity as given, so its user id must already be set; unlike insertArticleRecord
     * nothing is stamped here.
     */
    public long insertArticleEntry(RecordArticle article) {
        return articleSession.insert(article);
    }


    /**
     * Only id, user, article and sentence are set, so every other field is written as it stands on
     * a new RecordArticle.
     */
    public void updateArticleEntry(long id, int articleId, int sentenceId) {

        RecordArticle recordArticle = new RecordArticle();
        recordArticle.setId(id);
        recordArticle.setUserUniqueId(resolveUserId());
        recordArticle.setArticleId(articleId);
        recordArticle.setSentenceId(sentenceId);

        articleSession.update(recordArticle);
    }


    public void updateArticle(RecordArticle article) {
        articleSession.update(article);
    }


    /**
     * Returns the first match for the resolved user and article, or null when there is none; the
     * query sets no order, so with duplicates the database decides which one comes first.
     */
    public RecordArticle findArticleEntry(int articleId) {

        List<RecordArticle> recordArticles = articleSession.queryBuilder(RecordArticle.class)
                                                    .where(RecordArticleTabDao.Properties.UserUniqueId.eq(resolveUserId()),
                                                            new WhereCondition[]{RecordArticleTabDao.Properties.ArticleId.eq(articleId)})
                                                    .list();

        if (recordArticles.size() > 0) {
            return recordArticles.get(0);
        }

        return null;
    }


    /**
     * Passes false, so only the resolved user's entries are returned, whereas loadAllRecords
     * returns every user's records.
     */
    public List<RecordArticle> loadAllArticleEntries() {
        return loadArticleEntries(false);
    }

    public List<RecordArticle> loadArticleEntries(boolean isReadMode) {

        List<RecordArticle> recordsArticle;

        if (isReadMode) {

            recordsArticle = articleSession.queryBuilder(RecordArticle.class)
                                .list();
        } else {

            recordsArticle = articleSession.queryBuilder(RecordArticle.class)
                                .where(RecordArticleTabDao.Properties.UserUniqueId.eq(resolveUserId()), new WhereCondition[0])
                                .list();
        }

        return recordsArticle;
    }


    /**
     * Unfinished means Saved equals 0, the value the version 4 migration writes into SAVED for the
     * entries it rebuilds.
     */
    public List<RecordArticle> loadUnfinishedArticles() {
        List<RecordArticle> recordsArticle = articleSession.queryBuilder(RecordArticle.class)
                .where(RecordArticleTabDao.Properties.UserUniqueId.eq(resolveUserId()),
                        new WhereCondition[]{RecordArticleTabDao.Properties.Saved.eq(0)})
                .list();

        return recordsArticle;
    }

    public void deleteArticleRecords(int articleId) {
        deleteArticleProgress(articleId, false);
    }

    /**
     * keepEntry true clears only the article's sentence records and keeps its entry; false also
     * drops the entry. Each record row is deleted immediately, its files later in the background.
     */
    public void deleteArticleProgress(int articleId, boolean keepEntry) {

        // 同时删除该文章下的句子录音
        List<RecordTab> records = loadRecordsByArticle(articleId);
        // The list is fully loaded before the loop, so deleting rows during the iteration does not
        // change it.
        for (int i=0; i<records.size(); i++) {
            deleteRecord(records.get(i).getId());
            deleteRecordFilesAsync(records.get(i));
        }

        // 删除文章记录
        if (!keepEntry) {
            RecordArticle tab = findArticleEntry(articleId);

            if (tab != null) {
                deleteArticleRecord(tab.getId());
            }
        }
    }


    /**
     * Same as the loop in deleteArticleProgress but for an explicit user, which the upgrade needs
     * because it walks saved rows of every user.
     */
    private void deleteUserArticleRecords(int userUniqueId, int articleId) {
        for (RecordTab record : loadRecordsByArticle(userUniqueId, articleId)) {
            deleteRecord(record.getId());
            deleteRecordFilesAsync(record);
        }
    }

    /**
     * Records and article entries come only from the current user.
     */
    public void deleteAllArticles() {

        List<RecordTab> recordTabList = loadRecords(false);
        for (RecordTab tab : recordTabList) {
            deleteRecord(tab.getId());
            deleteRecordFilesAsync(tab);
        }

        List<RecordArticle> articleTabList = loadAllArticleEntries();
        for (RecordArticle tab : articleTabList) {
            deleteArticleRecord(tab.getId());
        }

    }

    /**
     * An inner class so its constructor can call resolveUserId; each builder starts with the user
     * id set and fills a single RecordTab in place.
     */
    private class RecordBuilder {
        private RecordTab mRecordTab;

        public RecordBuilder() {
            mRecordTab = new RecordTab();
            mRecordTab.setUserUniqueId(resolveUserId());
        }

        public RecordBuilder withId(long id) {
            mRecordTab.setId(id);
            return this;
        }

        public RecordBuilder withArticleId(int articleId) {
            mRecordTab.setArticleId(articleId);
            return this;
        }

        /**
         * Only the file name is kept, e.g. a path /data/rec/s3.wav stores s3.wav;
         * deleteRecordFiles later rebuilds full paths from the record and cache directories.
         */
        public RecordBuilder withRecordInfo(PathData pathData) {

            mRecordTab.setSentenceId(pathData.getSentenceId());

            File file = new File(pathData.getPath());
            mRecordTab.setRecordName(file.getName());
            mRecordTab.setDuration(pathData.getDuration());

            return this;
        }

        /**
         * Copies all five scoring values; without this call they keep the RecordTab defaults.
         */
        public RecordBuilder withScore(ScoreData scoreData) {

            mRecordTab.setScore(scoreData.getScore());
            mRecordTab.setIntegrity(scoreData.getIntegrity());
            mRecordTab.setFluency(scoreData.getFluency());
            mRecordTab.setAccuracy(scoreData.getAccuracy());
            mRecordTab.setScoredFlags(scoreData.getScoredFlags());

            return this;
        }

        /**
         * Returns the same instance on every call, so each builder should build once.
         */
        public RecordTab build() {
            return mRecordTab;
        }

    }

    private class RecordOpenHelper extends DaoMaster.UpgradeHelper {

        public RecordOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Version 3 to 4 needs no schema change for this database; any other step is handed to
            // the generated helper.
            if (oldVersion == 3 && newVersion == 4) {

                Log.d(LOG_TAG, "RecordsDevOpenHelper: onUpgrade: " + oldVersion + " -> " + newVersion + ", do nothing");

            } else {
                super.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }


    private class ArticleOpenHelper extends DaoMaster.UpgradeHelper {

        public ArticleOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs inside the database open in the repository constructor: add four columns,
            // rebuild entries from local files, reconcile them with saved rows, then write them
            // with raw SQL.
            if (oldVersion == 3 && newVersion == 4) {

                Log.d(LOG_TAG, "ArticleDevOpenHelper: onUpgrade: " + oldVersion + " -> " + newVersion);

                // 添加新字段
                db.execSQL("ALTER TABLE record_article ADD COLUMN 'RECORDED' INTEGER");

                db.execSQL("ALTER TABLE record_article ADD COLUMN 'SIZE' INTEGER");

                db.execSQL("ALTER TABLE record_article ADD COLUMN 'UPDATED_TIME' INTEGER");

                db.execSQL("ALTER TABLE record_article ADD COLUMN 'INFO' BLOB");

                // 按用户和文章汇总本地录音文件：录音数量和最后更新时间
                ArrayList<RecordingRecord> infos = AudioAndRecordHelper.getAllRecords(RecordRepository.this.context, 0);

                // LocalRecords: 用于保存待插入的记录
                HashMap<String, RecordArticle> localRecords = new HashMap<>();
                // Files are grouped by userId_articleId; state counts the files and timestamp
                // keeps the latest creation time. E.g. three files of user 7, article 12 at times
                // 100, 300, 200 give key 7_12 with state 3 and timestamp 300.
                for (RecordingRecord info : infos) {
                    String key = info.getUserId() + "_" + info.getArticleId();
                    RecordArticle tab = localRecords.get(key);
                    if (tab == null) {
                        tab = new RecordArticle();
                        // The temporary entry carries the user id in its record id field, and the
                        // SQL below reads it back from there as USER_UNIQUE_ID.
                        tab.setRecordId(info.getUserId());
                        tab.setArticleId(info.getArticleId());
                        tab.setSentenceId(0);
                        tab.setState(1);
                        tab.setTimestamp(info.getCreationTime());
                        localRecords.put(key, tab);
                    } else {
                        tab.setState(tab.getState() + 1);
                        long timestamp = tab.getTimestamp();
                        long current = info.getCreationTime();
                        tab.setTimestamp(current > timestamp ? current : timestamp);
                    }
                }

                // No user filter: saved rows of every user are reconciled, and a saved article
                // gets no rebuilt entry.
                String sql = "SELECT * FROM record_article WHERE " +
                             RecordArticleTabDao.Properties.Saved.columnName + " = ?";
                String[] params = new String[] { "1" };
                Cursor cursor = db.rawQuery(sql, params);

                while (cursor.moveToNext()) {
                    // Columns are read by the DAO property ordinals, so this relies on the table's
                    // column order matching the property order.
                    int userUniqueId = cursor.getInt(RecordArticleTabDao.Properties.UserUniqueId.ordinal);
                    int articleId = cursor.getInt(RecordArticleTabDao.Properties.ArticleId.ordinal);

                    Log.d(LOG_TAG, "parse: " + userUniqueId + ", " + articleId);

                    String key = userUniqueId + "_" + articleId;
                    if (localRecords.get(key) != null) {
                        // 已保存的文章不再插入新记录
                        localRecords.remove(key);
                    }

                    // 删除该文章的句子录音及录音文件
                    deleteUserArticleRecords(userUniqueId, articleId);
                }
                // The deletions in the loop go to the record database, not to the database this
                // cursor reads.
                cursor.close();

                // 直接插入数据库
                for (Map.Entry<String, RecordArticle> entry : localRecords.entrySet()) {
                    // Removes that user's existing row for the article and every saved row of that
                    // user, so the insert below leaves one row for the article.
                    db.execSQL("DELETE FROM record_article WHERE " +
                            RecordArticleTabDao.Properties.UserUniqueId.columnName + " = " +
                            entry.getValue().getRecordId() + " AND (" +
                            RecordArticleTabDao.Properties.ArticleId.columnName + " = " +
                            entry.getValue().getArticleId() + " OR " +
                            RecordArticleTabDao.Properties.Saved.columnName + " = 1)"
                    );

                    // The file count goes into RECORDED and the latest creation time into
                    // UPDATED_TIME; SAVED 0 makes the entry appear in loadUnfinishedArticles.
                    db.execSQL("INSERT INTO record_article (USER_UNIQUE_ID, ARTICLE_ID, SAVED, RECORDED, UPDATED_TIME) VALUES (" +
                            entry.getValue().getRecordId() + "," +
                            entry.getValue().getArticleId() + ",0," +
                            entry.getValue().getState() + "," +
                            entry.getValue().getTimestamp() + ")"
                    );
                }


            } else {
                super.onUpgrade(db, oldVersion, newVersion);
            }

            Log.d(LOG_TAG, "ArticleDevOpenHelper: onUpgrade: done");
        }
    }

}
