package com.cyvofen.ireading.model.db

import android.content.Context

/**
 * The recordings database ("record") and the articles' recording progress ("record_article"), the
 * databases RecordRepository keeps.
 */
class RecordDBHelper(context: Context) {

    private val recordSession = DaoMaster.createSession(context, "record")

    private val articleSession = DaoMaster.createSession(context, "record_article")

    fun deleteAll() {
        recordSession.recordTabDao.deleteAll()
        articleSession.recordArticleTabDao.deleteAll()
    }
}
