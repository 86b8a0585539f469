/*
 * Builds paths inside the app's private internal directories for downloaded article audio,
 * background music and per-user paragraph recordings, and scans the recording directory back into
 * RecordingRecord entries. Names come either from the last segment of a download URL or from user
 * id, article id and paragraph index joined by underscores. When no user is passed, the user id is
 * read from the current UserSession each time a default is needed. getAllRecords parses the same
 * "user_article_index" pattern that getRecordFileName writes, so the two formats must change
 * together.
 */
package com.cyvofen.ireading.utils

import android.content.Context
import android.os.Build
import com.cyvofen.ireading.control.UserSession
import com.cyvofen.ireading.model.User
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes

object AudioAndRecordHelper {
    private const val ALBUM_DIR = "album"
    private const val RECORDING_ORIGINAL_DIR = "recording_original"

    private const val RECORDING_DIR = "recording"

    private const val AAC_EXTENSION = ".aac"

    private const val WAV_EXTENSION = ".wav"

    /**
     * Falls back to 0 when nobody is logged in, so recordings made without a user share the "0_"
     * prefix that getAllRecords treats as its "all users" filter value.
     */
    private fun getUserId(): Int {
        val user: User? = UserSession.getInstance().user
        return if (user != null) {
            user.uniqueId
        } else {
            0
        }
    }

    /**
     * 获取Url对应的音频文件的后缀名，返回的列如 .mp3
     * 例如：链接最后一段为 2112715.mp3 时，这里返回 .mp3
     * 返回空串代表失败
     */
    private fun getExtension(url: String): String {
        val lastIndexSlash = url.lastIndexOf("/")
        if (lastIndexSlash < 0 || url.length <= lastIndexSlash) {
            return ""
        }
        val name = url.substring(lastIndexSlash + 1)
        // Splits at the first dot of the last segment, so "a.b.mp3" yields ".b.mp3" and
        // "x.mp3?t=1" yields ".mp3?t=1".
        val lastIndexDot = name.indexOf(".")
        return if (lastIndexDot < 0 || name.length <= lastIndexDot) {
            ""
        } else {
            name.substring(lastIndexDot)
        }
    }

    /**
     * 获取Url对应的音频文件的基本名（不带后缀的名字）和后缀名，返回的列如 <2112715, .mp3\>
     *
     * 例如：链接最后一段为 2112715.mp3 时，这里返回 <2112715, .mp3\>
     *
     * 返回空串代表失败
     */
    private fun getOriginalNamePair(url: String): Pair<String, String> {
        val lastIndexSlash = url.lastIndexOf("/")
        if (lastIndexSlash < 0 || url.length <= lastIndexSlash) {
            return Pair("", "")
        }
        val name = url.substring(lastIndexSlash + 1)
        // Uses the same first-dot rule as getExtension, so "2112715.mp3" becomes ("2112715",
        // ".mp3").
        val lastIndexDot = name.indexOf(".")
        return if (lastIndexDot < 0 || name.length <= lastIndexDot) {
            Pair("", "")
        } else {
            Pair(name.substring(0, lastIndexDot), name.substring(lastIndexDot))
        }
    }

    /**
     * 获取原始音频文件，地址为 内部数据/album/article_audio_[articleId][原始音频后缀]
     * 例如:
     *
     * 内部存储/album/article_audio_7433.mp3
     */
    fun getOriginalAudioFile(context: Context, articleId: Int, url: String): File {
        val suffix = getExtension(url)
        // If the URL's last segment has no dot, the name has no suffix, e.g. "article_audio_7433".
        return File(getAlbumDir(context), "article_audio_${articleId}$suffix")
    }

    /**
     * 获取原始音频文件，文件名由下载链接最后一段的基本名和后缀名（含 "."）拼接而成，
     * 例如链接最后一段为 3024807.mp3 时，地址为 内部数据/recording_original/3024807.mp3
     */
    fun getOriginalBgmFile(context: Context, url: String): File {
        val dir: File = getRecordOriginalDir(context)
        val pair: Pair<String, String> = getOriginalNamePair(url)
        // For a URL ending in "3024807.mp3" this rebuilds exactly "3024807.mp3", so the downloaded
        // file keeps its server name.
        return File(dir, "${pair.first}${pair.second}")
    }

    /**
     * 内部数据存储/album
     */
    fun getAlbumDir(context: Context): File {
        return context.getDir(ALBUM_DIR, Context.MODE_PRIVATE)
    }

    /**
     * 内部数据存储/recording_original
     */
    @JvmStatic
    fun getRecordOriginalDir(context: Context): File {
        return context.getDir(RECORDING_ORIGINAL_DIR, Context.MODE_PRIVATE)
    }

    /**
     * 获取Record文件夹，地址为 内部数据/recording
     * 文件夹下：
     * - [用户ID]_[文章ID]_[段落index].aac 为录音的单段，没有真正录制的段落不存在
     * - [用户ID]_[文章ID]_merged.aac 为写回操作生成的临时文件
     * - [用户ID]_[文章ID]_result.wav 为写回操作生成的结果文件
     * - [用户ID]_[文章ID]_result_compressed.aac 为从wav压缩得到的aac结果
     */
    @JvmStatic
    fun getRecordDir(context: Context): File {
        return context.getDir(RECORDING_DIR, Context.MODE_PRIVATE)
    }

    /**
     * 获取某人录制的一段录音的文件名
     * 针对某篇文章而言，每段对应一个文件名，示例 0_7508_0.aac
     *
     * @param articleId  文章id
     * @param index 段落索引
     * @param user     用户ID
     */
    fun getRecordFileName(articleId: Int, index: Int, user: Int = 0): String {
        return "${user}_${articleId}_${index}$AAC_EXTENSION"
    }

    /**
     * 获取录音保存到的位置,返回地址类似：内部数据/recording/0_7508_0.aac
     *
     * @param articleId  文章id
     * @param index 段落索引
     */
    fun getRecordFile(context: Context, articleId: Int, index: Int, user: Int = getUserId()): File {
        // The default user is evaluated at call time, so the same call can resolve to different
        // files before and after login.
        return File(getRecordDir(context).absolutePath, getRecordFileName(articleId, index, user))
    }

    /**
     * 获取某篇文章背景音乐的文件，同时也用于个人音文时的背景音乐文件，返回地址类似：内部数据/recording_original/2355736_bgm.wav
     *
     * @param url 音频下载地址
     */
    fun getBgmFile(context: Context, url: String): File {
        val dir: File = getRecordOriginalDir(context)
        // Only the base name is used, so URLs ending in "2355736.mp3" and "2355736.aac" map to the
        // same "2355736_bgm.wav".
        return File(dir, "${getOriginalNamePair(url).first}_bgm$WAV_EXTENSION")
    }

    /**
     * 获取某篇文章背景音乐淡化后的文件，同时也用于个人音文时的背景音乐淡化后的文件，返回地址类似：内部数据/recording_original/2355736_bgm_fade.wav
     *
     * @param url 音频下载地址
     */
    fun getBgmFadeFile(context: Context, url: String): File {
        val dir: File = getRecordOriginalDir(context)
        return File(dir, "${getOriginalNamePair(url).first}_bgm_fade$WAV_EXTENSION")
    }

    @JvmStatic
    fun getRecordsMergedFile(context: Context, articleId: Int, user: Int = getUserId()): File {
        return File(getRecordDir(context), "${user}_${articleId}_merged$AAC_EXTENSION")
    }

    @JvmStatic
    fun getResultFile(context: Context, articleId: Int, user: Int = getUserId()): File {
        return File(getRecordDir(context), "${user}_${articleId}_result$WAV_EXTENSION")
    }

    @JvmStatic
    fun getResultCompressedFile(context: Context, articleId: Int, user: Int = getUserId()): File {
        return File(getRecordDir(context), "${user}_${articleId}_result_compressed$AAC_EXTENSION")
    }

    /**
     * 获取录音文章列表
     */
    @JvmStatic
    fun getAllRecords(context: Context, uniqueId: Int = 0): ArrayList<RecordingRecord> {
        val dir = getRecordDir(context)
        val result = ArrayList<RecordingRecord>()
        for (recordFile in dir.listFiles()) {
            val name = recordFile.name

            // Cuts at the first dot, so "0_7508_0.aac" becomes "0_7508_0".
            val m = name.substring(0, name.indexOf("."))

            val properties = m.split("_")

            // 只保留单段录音文件（第三段为段落索引）
            properties.getOrNull(2)?.toIntOrNull() ?: continue

            // A uniqueId of 0 lists every user's recordings; any other value keeps only files
            // whose first part equals it.
            if (uniqueId != 0 && properties[0].toInt() != uniqueId) {
                continue
            }

            val currentUserId = properties[0].toInt()
            val articleId = properties[1].toInt()
            val index = properties[2].toInt()
            val creationTime: Long
            // Reading file attributes needs java.nio.file, which is available from API 26. On
            // older devices the scan time is used instead, so every record from one scan there
            // gets roughly the same timestamp.
            creationTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val attributes: BasicFileAttributes = Files.readAttributes(
                        recordFile.toPath(),
                        BasicFileAttributes::class.java)
                attributes.creationTime().toMillis()
            } else {
                System.currentTimeMillis()
            }
            result.add(RecordingRecord(currentUserId, articleId, index, creationTime))
        }
        return result
    }
}
