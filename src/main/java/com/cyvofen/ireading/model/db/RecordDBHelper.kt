/*
 * Keeps each reader's unfinished recording progress in the record_article database, one row per
 * article, and deletes sentence recordings from the record database. Every query filters by
 * userId, which is read from UserSession on each access. Rows of different readers share the
 * tables but stay apart, and with no signed-in user the id is 0. RecordEntity is the caller's view
 * of a row: its page, flag and data map onto the row's state, sentenceId and payload.
 */
package com.cyvofen.ireading.model.db

import android.content.Context
import com.cyvofen.ireading.control.UserSession

/**
 * The recordings database ("record") and the articles' recording progress ("record_article"), the
 * databases RecordRepository keeps.
 */
class RecordDBHelper(context: Context) {

    /**
     * Each session opens its own database file, so the two tables are never written in one
     * transaction.
     */
    private val recordSession = DaoMaster.createSession(context, "record")

    private val articleSession = DaoMaster.createSession(context, "record_article")

    private val userId: Int
        get() = UserSession.getInstance().getUser()?.uniqueId ?: 0

    /**
     * The signed-in reader's unfinished recordings (SAVED = 0), one per article.
     */
    val recordUndoneArticles: List<RecordEntity>
        get() = articleSession.recordArticleTabDao.queryBuilder()
                .where(RecordArticleTabDao.Properties.UserUniqueId.eq(userId), RecordArticleTabDao.Properties.Saved.eq(0))
                .list()
                .map { article ->
                    RecordEntity().apply {
                        // id is set to the article id, so each returned entity is identified by
                        // its article.
                        id = article.articleId
                        articleId = article.articleId
                        page = article.state
                        flag = article.sentenceId
                        timestamp = article.timestamp
                        data = article.payload
                    }
                }

    private fun find(articleId: Int): RecordArticle? = articleSession.recordArticleTabDao.queryBuilder()
            .where(RecordArticleTabDao.Properties.UserUniqueId.eq(userId), RecordArticleTabDao.Properties.ArticleId.eq(articleId))
            .list().firstOrNull()

    /**
     * Writes the article's row, replacing the one stored for the same article.
     */
    fun insert(entity: RecordEntity) {
        // Reusing the row found for this reader and article keeps its identity, so insertOrReplace
        // writes over that row.
        val article = find(entity.articleId) ?: RecordArticle()
        article.userUniqueId = userId
        article.articleId = entity.articleId
        article.sentenceId = entity.flag
        article.state = entity.page
        article.timestamp = entity.timestamp
        article.payload = entity.data
        articleSession.recordArticleTabDao.insertOrReplace(article)
    }

    /**
     * Drops the article's unfinished recording and its sentence recordings.
     */
    fun delete(articleId: Int) {
        // Only the current reader's rows are removed. The bulk delete runs as one statement
        // without loading the rows, and it leaves any entities cached in the session as they are.
        find(articleId)?.let { articleSession.recordArticleTabDao.delete(it) }
        recordSession.recordTabDao.queryBuilder()
                .where(RecordTabDao.Properties.UserUniqueId.eq(userId), RecordTabDao.Properties.ArticleId.eq(articleId))
                .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    fun deleteAll() {
        // Unlike delete, this clears both tables for every reader, not just the signed-in one.
        recordSession.recordTabDao.deleteAll()
        articleSession.recordArticleTabDao.deleteAll()
    }
}
