package com.cyvofen.ireading.model.db

/**
 * A row of the unfinished recordings RecordDBHelper keeps (one per article): id is the article's,
 * page the sentences recorded, flag 0 while unfinished, data the serialized recording information.
 */
class RecordEntity {
    var id: Int = 0
    var page: Int = 0
    var articleId: Int = 0
    var flag: Int = 0
    var chapterId: Int = 0
    var unitId: Int = 0
    var timestamp: Long = 0
    var data: ByteArray? = null
}
