/*
 * Backs the reading-record screens with LiveData: unfinished recordings come from a local
 * database, and finished records come from the network. On construction it reads the database rows
 * and deserializes each stored blob into a RecordingInfo. Any row that cannot be decoded is
 * fetched from the server and written back serialized. The unfinished list is published only once
 * every entry holds a recording. Removals report the list position through their own LiveData so
 * the UI can drop a single row.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.model.db.RecordDBHelper
import com.cyvofen.ireading.model.db.RecordEntity
import com.cyvofen.ireading.model.network.RecordListNetWorker
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.network.entities.RecordListInfo
import com.cyvofen.ireading.model.network.entities.RecordingInfoResponse
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class RecordListModel(application: Application): BaseViewModel(application) {
    companion object {
        private val TAG = RecordListModel::class.java.simpleName
    }

    private val recordUndoneListLiveData = MutableLiveData<ArrayList<RecordUndoneArticle>>()
    fun getRecordUndoneListLiveData(): MutableLiveData<ArrayList<RecordUndoneArticle>> = recordUndoneListLiveData
    private val recordListLiveData = MutableLiveData<RecordListInfo>()
    fun getRecordListLiveData(): MutableLiveData<RecordListInfo> = recordListLiveData
    private val recordRemoveUndoneLiveData = MutableLiveData<Int>()
    fun getRecordRemoveUndoneLiveData(): MutableLiveData<Int> = recordRemoveUndoneLiveData
    private val recordRemoveLiveData = MutableLiveData<Int>()
    fun getRecordRemoveLiveData(): MutableLiveData<Int> = recordRemoveLiveData

    /**
     * Returns null for null bytes, for a stream that holds a different type, or when
     * deserialization throws (the exception is logged). A null result is what makes loadDb fetch
     * that recording from the network.
     */
    private fun getRecordInfo(data: ByteArray?): RecordingInfo? {
        if (data == null) {
            return null
        }

        var recordingInfo: RecordingInfo? = null
        try {
            val bis = ByteArrayInputStream(data)
            val ins = ObjectInputStream(bis)
            val obj = ins.readObject()
            if (obj is RecordingInfo) {
                recordingInfo = obj
            }
            ins.close()
            bis.close()
        } catch (e: Exception) {
            Log.e(TAG, "getRecordInfo: $e")
        }

        return recordingInfo
    }

    private val recordDBHelper: RecordDBHelper = RecordDBHelper(application.applicationContext)

    /**
     * The same list instance is posted to LiveData every time, and network callbacks change its
     * entries in place.
     */
    private val undoneArticleList = ArrayList<RecordUndoneArticle>()

    private fun ArrayList<RecordUndoneArticle>.anyNull(): Boolean {
        return any { it.recording == null }
    }

    /**
     * Appends to undoneArticleList without clearing it, so a second call without a clear
     * duplicates every row; refreshUndoneArticles clears first for this reason.
     */
    private fun loadDb() {
        Log.d(TAG, "begin loadDb...")
        for (dbArticle in recordDBHelper.recordUndoneArticles) {
            undoneArticleList.add(
                RecordUndoneArticle(dbArticle.id, dbArticle.articleId, dbArticle.chapterId, dbArticle.unitId, dbArticle.page, dbArticle.timestamp,
                        getRecordInfo(dbArticle.data))
            )
        }
        // If any entry failed to decode, nothing is posted here. The list is posted later, when
        // the last missing recording arrives. Example: with three rows and one undecodable, one
        // request is sent and the list is posted when it succeeds.
        if (undoneArticleList.anyNull()) {
            updateUndoneIfAny()
        } else {
            // An empty database also lands here, because anyNull is false for an empty list, so an
            // empty list is posted.
            recordUndoneListLiveData.postValue(undoneArticleList)
        }
    }

    private fun removeRecordInDatabase(articleId: Int) {
        recordDBHelper.delete(articleId)
    }

    private val recordNetWorker = RecordListNetWorker()

    /**
     * Property initializers and init blocks run in declaration order, so recordDBHelper and
     * recordNetWorker already exist here. loadDb can reach recordNetWorker through
     * updateUndoneIfAny.
     */
    init {
        loadDb()
    }

    fun requestRecordList() {
        postDeferred(
            { recordNetWorker.getRecordList() },
            { resp: RecordListInfo? ->
                recordListLiveData.value = resp
            })
    }

    private fun updateUndoneIfAny(showLoading: Boolean = false){
        //刷新未读文章
        for(undoneArticle in undoneArticleList){
            if(undoneArticle.recording == null){
                // Sends one request per entry whose recording is null. The last argument is the
                // inverse of showLoading.
                postDeferred(
                    { recordNetWorker.getRecordingInfo(undoneArticle.articleId) },
                    { resp: RecordingInfoResponse? ->
                        if(resp == null || resp.errorCode != 0){
                            showErrorToast()
                            return@postDeferred
                        }else{
                            // The entry is looked up by the articleId in the response, not by the
                            // loop variable, so the first entry with that articleId is the one
                            // updated.
                            val curUndoneArticle = undoneArticleList.firstOrNull { it.articleId == resp.recording.articleId }

                            if (curUndoneArticle != null) {
                                curUndoneArticle.wordCount = resp.recording.texts.size
                                curUndoneArticle.recording = resp.recording
                                // Earlier responses only fill in their own entry; the list is
                                // posted once no entry is still missing its recording.
                                if (!undoneArticleList.anyNull()) {
                                    recordUndoneListLiveData.postValue(undoneArticleList)
                                }

                                // Uses Java serialization, the same format getRecordInfo reads,
                                // and keeps the entry's existing id. This lets a later loadDb
                                // decode the row without a network call.
                                try {
                                    val out = ByteArrayOutputStream()
                                    val oos = ObjectOutputStream(out)
                                    oos.writeObject(resp.recording)
                                    oos.flush()
                                    val byteArray = out.toByteArray()
                                    oos.close()
                                    out.close()

                                    val articleToInsert = RecordEntity().apply {
                                        this.id = curUndoneArticle.id
                                        this.page = curUndoneArticle.page
                                        this.articleId = curUndoneArticle.articleId
                                        this.flag = 0
                                        this.chapterId = curUndoneArticle.chapterId
                                        this.unitId = curUndoneArticle.unitId
                                        this.timestamp = curUndoneArticle.timestamp
                                        this.data = byteArray
                                    }

                                    recordDBHelper.insert(articleToInsert)
                                } catch (e: Exception) {
                                    Log.e(TAG, "loadDb: $e")
                                }
                            }
                        }
                    }, !showLoading)
            }
        }
    }

    fun updateUndoneInfo() {
        updateUndoneIfAny(true)
    }

    fun refreshUndoneArticles() {
        undoneArticleList.clear()
        loadDb()
    }

    /**
     * Deletes only the database row; undoneArticleList itself is left as it is.
     */
    fun removeRecordUndone(articleId: Int, position: Int) {
        removeRecordInDatabase(articleId)
        recordRemoveUndoneLiveData.postValue(position)
    }

    /**
     * Deletes on the server. The position is posted only when errorCode is 0; a null or failed
     * response shows an error toast instead.
     */
    fun removeRecord(articleId : Int, position: Int) {
        postDeferred(
            { recordNetWorker.deleteRecord((articleId)) },
            { resp: CommonResponse? ->
                if(resp == null || resp.errorCode != 0){
                    showErrorToast()
                    return@postDeferred
                }else{
                    recordRemoveLiveData.postValue(position)
                }
            }, true)
    }
}
