/*
 * Keeps one article's read-aloud session for the recording and result screens. reset sizes the
 * per-sentence paths and durations, and prepare fills them from files already on disk. Each
 * startRecording/stopRecording pair records one sentence, logs it in the local database and sends
 * it for scoring. On the result screen, prepareRecord merges every sentence file with FFmpeg and
 * posts where each sentence starts, and saveRecord uploads the merged file with those starts and
 * the public flag.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.model.db.RecordDBHelper
import com.cyvofen.ireading.model.db.RecordEntity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvofen.ireading.control.activity.byweb.RecordingInfo
import com.cyvofen.ireading.control.util.AbsAudioParser
import com.cyvofen.ireading.control.util.FFmpegParser
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.entities.RecordUploadResponse
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.util.StorageUtils
import com.cyvofen.ireading.utils.AudioAndRecordHelper
import com.cyvofen.ireading.utils.AudioRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * One article read aloud, shared by the recording screen and its fragments, and by the result
 * screen: the sentence recordings on disk, their durations and scores, merging them into one file,
 * and uploading it.
 */
class RecordDataModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val TAG = RecordDataModel::class.java.simpleName

        @JvmStatic
        fun isDebug() = false

        @JvmStatic
        fun debugTag(): String = TAG
    }

    @get:JvmName("recordDataLiveData")
    val recordData = MutableLiveData<RecordData>()
    val progressState = MutableLiveData<ProgressState>()
    val pathData = MutableLiveData<PathData>()
    val scoreData = MutableLiveData<ScoreData>()

    private val publicState = MutableLiveData<Boolean>()
    private val uploadResult = MutableLiveData<RecordUploadResponse>()
    private val savingState = MutableLiveData<SavingState>()
    private val timelines = MutableLiveData<ArrayList<Float>>()

    var streamScoring = false

    var isRecording = false
        private set
    /**
     * Cleared by reset and by each newly recorded sentence, so the next prepareRecording merges
     * again.
     */
    var isMerged = false
        private set

    /**
     * One slot per sentence, null until that sentence has a file. The whole array is null until
     * reset runs.
     */
    var recordPaths: Array<String?>? = null
        private set
    /**
     * Per-sentence length, the same size as recordPaths after reset.
     */
    private var durations = FloatArray(0)
    /**
     * Keyed by sentence index; only answers with errorCode 0 are stored.
     */
    private val scoreMap = HashMap<Int, ScoreData>()

    val scores: Collection<ScoreData>
        get() = scoreMap.values

    /** Sum of the sentence durations, in seconds. */
    val duration: Float
        get() = durations.sum()

    private var saved = false
    private var isPublic = true

    private var recorder: AudioRecorder? = null
    /**
     * The index that isRecordingAt compares with; it is -1 before any recording.
     */
    private var recordingIndex = -1

    private val recordDBHelper = RecordDBHelper(application)

    fun getRecordData() = recordData
    fun getPublicState() = publicState
    fun getUploadResult() = uploadResult
    fun getSavingState() = savingState
    fun getTimelines() = timelines

    private fun info(): RecordingInfo? = recordData.value?.recordInfo

    fun getSentences(): List<String>? = info()?.texts

    fun getSentence(index: Int): CharSequence? = info()?.texts?.getOrNull(index)

    fun isRead(index: Int): Boolean = recordPaths?.getOrNull(index) != null

    fun getIsScored(): Boolean = scoreMap.isNotEmpty()

    fun getScore(index: Int): ScoreData? = scoreMap[index]

    fun getSentenceDuration(index: Int): Float = durations.getOrElse(index) { 0f }

    fun getRecordDuration(): Float = duration

    /**
     * Must run before prepare or startRecording, since prepare writes through recordPaths!!. With
     * no recording info, every array gets size 0.
     */
    fun reset() {
        val size = info()?.texts?.size ?: 0
        recordPaths = arrayOfNulls(size)
        durations = FloatArray(size)
        scoreMap.clear()
        isMerged = false
    }

    /**
     * Picks up the sentences already recorded for this article, so a session goes on where the
     * last one stopped.
     */
    fun prepare() {
        val info = info() ?: return
        info.texts.indices.forEach { index ->
            val file = AudioAndRecordHelper.getRecordFile(getApplication(), info.articleId, index)
            if (file.exists()) {
                recordPaths!![index] = file.path
                // The parser's value is divided by 1000 so that durations hold seconds.
                durations[index] = AbsAudioParser.getAudioDuration(getApplication(), file) / 1000
                // value is set directly here, which needs the main thread, unlike the postValue
                // calls made from recording callbacks.
                pathData.value = PathData(index, file.path)
            }
        }
        postProgress()
        // The original audio is prepared on the IO dispatcher only when the article has an audio
        // URL.
        if (info.audioUrl.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) { PrepareOriginalAudio(this@RecordDataModel, info).run() }
        }
    }

    private fun postProgress() {
        val paths = recordPaths ?: return
        // For example, 3 paths set out of 5 posts ProgressState(3, 5).
        progressState.postValue(ProgressState(paths.count { it != null }, paths.size))
    }

    /**
     * Records the sentence at index to its file until stopRecording; the sentence is then marked
     * read, timed and sent for scoring.
     */
    fun startRecording(index: Int) {
        val info = info() ?: return
        val file = AudioAndRecordHelper.getRecordFile(getApplication(), info.articleId, index)
        file.parentFile?.mkdirs()
        // One recorder is created on first use and reused. Its listener is replaced on every call,
        // so only the latest index is reported.
        val theRecorder = recorder ?: AudioRecorder().also { recorder = it }
        recordingIndex = index
        isRecording = true
        theRecorder.setOnRecorderStateListener(object : AudioRecorder.OnRecorderStateListener {
            override fun onRecording(data: ByteArray, size: Int) {
                // -1 comes once after the last data; 0 marks a failure.
                if (size == -1) {
                    onSentenceRecorded(index, file)
                }
            }

            override fun onRecordStop() {
                isRecording = false
            }
        })
        theRecorder.startRecording(file.path)
    }

    fun stopRecording() {
        recorder?.stopRecording()
        isRecording = false
    }

    fun isRecordingAt(index: Int) = isRecording && recordingIndex == index

    /**
     * Returns early when reset has not sized recordPaths or the index lies beyond the sentences.
     */
    private fun onSentenceRecorded(index: Int, file: File) {
        val paths = recordPaths ?: return
        if (index >= paths.size) return
        paths[index] = file.path
        durations[index] = AbsAudioParser.getAudioDuration(getApplication(), file) / 1000
        isMerged = false
        // Kept on the device as unfinished until it is uploaded: the unfinished list reads it.
        val articleId = info()?.articleId ?: 0
        // The row uses articleId as its id, and page as the count of recorded sentences, for
        // example 4 after four sentences. finishSaving deletes it after a successful upload.
        recordDBHelper.insert(RecordEntity().apply {
            id = articleId
            this.articleId = articleId
            page = paths.count { it != null }
            timestamp = System.currentTimeMillis()
        })
        pathData.postValue(PathData(index, file.path))
        postProgress()
        requestScore(index, file)
    }

    /**
     * Makes two calls. The first sends the sentence and file under the key articleId_index (for
     * example "42_3") and returns a queryId, and the second fetches the score for it. A missing
     * queryId, a null score or a non-zero errorCode leaves scoreMap unchanged.
     */
    private fun requestScore(index: Int, file: File) {
        val info = info() ?: return
        val sentence = info.texts.getOrNull(index) ?: return
        viewModelScope.launch {
            val score = withContext(Dispatchers.IO) {
                val queryId = NetWorker.requestScoring("${info.articleId}_$index", sentence, file)?.queryId
                        ?: return@withContext null
                NetWorker.requestScore(queryId)
            }
            if (score != null && score.errorCode == 0) {
                val data = ScoreData(index, score.integrity, score.fluency, score.accuracy, score.score)
                scoreMap[index] = data
                scoreData.value = data
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the recorder, if one was ever made.
        recorder?.release()
    }

    // ---- result screen ----

    fun checkSavedState() {
        // Saved means the recording info already has a non-empty recordingUrl.
        saved = !info()?.recordingUrl.isNullOrEmpty()
    }

    fun isSaved() = saved

    fun setSaved(saved: Boolean) {
        this.saved = saved
    }

    fun updateSavingState(state: SavingState) {
        savingState.postValue(state)
    }

    /**
     * Merges the sentence recordings into the article's file and computes where each sentence
     * starts in it; COMPRESSING tells the screen the file can be played.
     */
    fun prepareRecord() {
        val info = info() ?: return
        viewModelScope.launch {
            val merged = withContext(Dispatchers.IO) { prepareRecording(info) }
            updateSavingState(if (merged != null) SavingState.COMPRESSING else SavingState.ERROR)
        }
    }

    internal fun prepareRecording(recordingInfo: RecordingInfo): File? {
        val context: Application = getApplication()
        val files = recordingInfo.texts.indices.map {
            AudioAndRecordHelper.getRecordFile(context, recordingInfo.articleId, it)
        }
        // Returns null when there are no sentences or any sentence file is missing.
        if (files.isEmpty() || files.any { !it.exists() }) {
            return null
        }
        val target = StorageUtils.getMergedFile(context, recordingInfo.articleId)
        // The merge is skipped when nothing was recorded since the last one and the merged file
        // still exists.
        if (!isMerged || !target.exists()) {
            updateSavingState(SavingState.MERGING)
            val argList = mutableListOf("-y")
            var filter = ""
            files.forEachIndexed { index, file ->
                argList.add("-i")
                argList.add(file.path)
                filter += "[${index}:0]"
            }
            // With three files, the arguments are -y -i f0 -i f1 -i f2 -filter_complex
            // [0:0][1:0][2:0]concat=n=3:v=0:a=1[out] -map [out] target. The first stream of each
            // input is joined in order into one audio-only output, and -y overwrites the old file.
            filter += "concat=n=${files.size}:v=0:a=1[out]"
            argList.addAll(listOf("-filter_complex", filter, "-map", "[out]", target.path))
            // A failed FFmpeg run returns null and leaves isMerged false.
            if (FFmpegParser(context).executeSync(argList.toTypedArray()) !is ResultSuccess<*>) {
                return null
            }
            isMerged = true
        }

        // Durations are reread from the sentence files on every call, even when the merge was
        // skipped.
        durations = FloatArray(files.size) { AbsAudioParser.getAudioDuration(context, files[it]) / 1000 }
        val starts = ArrayList<Float>()
        var base = 0f
        starts.add(base)
        // Each start is the sum of the earlier durations. For example, durations 2.5, 3.0 and 1.5
        // give starts 0, 2.5 and 5.5; the last duration adds no entry.
        for (i in 0 until files.size - 1) {
            base += durations[i]
            starts.add(base)
        }
        timelines.postValue(starts)
        return target
    }

    fun saveRecord(isPublic: Boolean, upload: Boolean) {
        // Only isPublic is kept for finishSaving; the saving itself runs through
        // startSavingProcess on the IO dispatcher.
        this.isPublic = isPublic
        val info = info() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            startSavingProcess(this@RecordDataModel, info)
        }
    }

    internal suspend fun finishSaving(recordingInfo: RecordingInfo) {
        updateSavingState(SavingState.UPLOADING)
        val file = StorageUtils.getMergedFile(getApplication(), recordingInfo.articleId)
        // The starts default to a single 0 when prepareRecording never posted any, and duration is
        // the sum of the current per-sentence durations.
        val response = NetWorker.updateRecord(recordingInfo.articleId, timelines.value ?: arrayListOf(0f),
                duration, isPublic, file)
        // Only errorCode 0 marks the info with the new public flag and drops the unfinished
        // database row. The response, null or not, is still posted, and the state ends at DONE.
        if (response != null && response.errorCode == 0) {
            recordingInfo.isPublic = isPublic
            recordDBHelper.delete(recordingInfo.articleId)
        }
        uploadResult.postValue(response)
        updateSavingState(SavingState.DONE)
    }

    internal fun handleSavingFailure(recordingInfo: RecordingInfo) {
        Log.e(TAG, "saving failed: ${recordingInfo.articleId}")
        updateSavingState(SavingState.ERROR)
    }

    /**
     * toPublic comes from the lock icon: selected (private) asks to make it public.
     */
    fun changePublicState(articleId: Int, toPublic: Boolean) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { NetWorker.setRecordPublic(articleId, toPublic) }
            // publicState gets true only when the server answers with errorCode 0; otherwise the
            // info keeps its old flag.
            val changed = response != null && response.errorCode == 0
            if (changed) {
                info()?.isPublic = toPublic
            }
            publicState.value = changed
        }
    }
}
