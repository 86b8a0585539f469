/*
 * Measures audio duration in milliseconds with MediaMetadataRetriever, either straight from the
 * given file or, for AAC input, after FFmpegParser first converts it to WAV. The blocking variants
 * return the value. The callback variants run the metadata read through the shared SuspendHelper
 * and report the result through a lambda. A missing file, a failed conversion or an unreadable
 * duration always ends as 0. Both AAC variants delete the source and move the converted WAV into
 * its place, so callers lose the original AAC data.
 */
package com.cyvofen.ireading.control.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.cyvofen.ireading.model.SuspendHelper
import com.cyvofen.ireading.model.network.response.ResultSuccess
import androidx.annotation.WorkerThread
import java.io.File

/**
 * @description: 音频解码的基本类
 */
abstract class AbsAudioParser(val mContext: Context) : AudioParserInterface {

    companion object {
        private val TAG: String = AbsAudioParser::class.java.simpleName
        /**
         * One helper shared by both callback variants; each queues its metadata read with post and
         * gets the result in its trailing lambda.
         */
        private val suspendHelper = SuspendHelper()

        /**
         * 获取精确的aac格式录音音频时长（并将文件缓存为wav文件）
         * @param context       Context
         * @param file          输入文件-AAC格式
         * @param changeExt     是否替换文件后缀 - true 替换 aac 为 wav，false 则保留原文件路径
         * @return 返回音频时长，单位ms
         */
        @WorkerThread
        fun getAccurateAacAudioDuration(context: Context, file: File?, changeExt: Boolean): Float {

            if (file == null || !file.exists()) {
                return 0F
            }

            // 原始aac文件路径，临时会改变
            val outSource = file.absolutePath
            // 目标wav文件路径
            val outPutPath = "${file.absolutePath}.wav"
            // 转换格式，从原始aac文件转换为wav格式
            val parser = FFmpegParser(context)
            // The "-y" flag overwrites an earlier output. The target adds ".wav" to the full name,
            // so "/a/rec.aac" becomes "/a/rec.aac.wav", and that extension selects the output
            // format.
            val result = parser.executeSync(
                arrayOf(
                    "-y", "-i", outSource,
                    outPutPath
                )
            )

            if (result is ResultSuccess<*>) {
                val uri = Uri.parse(outPutPath)
                val retriever = MediaMetadataRetriever()

                // The try gives null on success, so the elvis goes on to read the duration. A
                // failure gives 0F and skips extraction. A metadata string such as "1234" becomes
                // 1234.0, and a missing key gives null, which becomes 0 at the return.
                val duration = try {
                    retriever.setDataSource(context, uri)
                    null
                } catch (e: Exception) {
                    Log.e(TAG, "getAccurateAacAudioDuration: $e")
                    0F
                } ?: retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )?.toFloat()
                // Runs after both outcomes, since the try already catches setDataSource failures.
                retriever.release()


                // The source is deleted before the rename, so the target name is free when
                // changeExt is false.
                file.delete()
                // With changeExt, every ".aac" in the path is replaced, so "/a/rec.aac" ends as
                // "/a/rec.wav". A path with no ".aac" keeps its name.
                File(outPutPath).renameTo(File(
                    if (changeExt)
                        outSource.replace(".aac", ".wav", ignoreCase = false)
                    else
                        outSource
                ))

                return duration ?: 0F
            }
            return 0F
        }

        /**
         * 获取大部分音频格式精确的时长
         * @param context       Context
         * @param file          文件
         * @return 返回音频时长，单位ms
         */
        fun getAudioDuration(context: Context, file: File?): Float {

            if (file == null || !file.exists()) {
                return 0F
            }

            // The retriever gets a Uri parsed from the plain path rather than the File, so the
            // lookup goes through the Context-based overload.
            val uri = Uri.parse(file.path)
            val med = MediaMetadataRetriever()

            val duration = try {
                med.setDataSource(context, uri)
                null
            } catch (ex: Exception) {
                Log.e(TAG, "getAudioDuration: $ex")
                0F
            } ?: med.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toFloat()
            med.release()
            return duration ?: 0F
        }

        /**
         * 获取大部分音频格式精确的时长
         * @param context       Context
         * @param file          文件
         * @param dur           返回音频时长，单位ms
         */
        fun getAudioDuration(context: Context, file: File?, dur: (Float) -> Unit) {
            if (file == null || !file.exists()) {
                dur(0F)
                return
            }

            // The trailing lambda receives the nullable value carried by the ResultSuccess built
            // in f, so it still falls back to 0.
            suspendHelper.post(
                f = {
                    val uri = Uri.parse(file.path)
                    val med = MediaMetadataRetriever()

                    val duration = try {
                        med.setDataSource(context, uri)
                        null
                    } catch (ex: Exception) {
                        Log.e(TAG, "getAudioDuration: $ex")
                        0F
                    } ?: med.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    )?.toFloat()
                    med.release()

                    ResultSuccess(duration ?: 0F)
                }
            ) {
                dur(it ?: 0F)
            }
        }

        /**
         * 获取精确的aac格式录音音频时长（并将文件缓存为wav文件）
         * @param context       Context
         * @param file          输入文件-AAC格式
         * @param dur           返回音频时长，单位ms
         */
        fun getAccurateAacAudioDuration(context: Context, file: File?, dur: (Float) -> Unit) {
            if (file == null || !file.exists()) {
                dur(0F)
                return
            }

            // 原始aac文件路径，临时会改变
            val outSource = file.absolutePath
            // 目标wav文件路径
            val outPutPath = "${file.absolutePath}.wav"
            // 转换格式，从原始aac文件转换为wav格式
            val parser = FFmpegParser(context)
            // Unlike executeSync above, the conversion result arrives later through the trailing
            // lambda.
            parser.execute(
                arrayOf(
                    "-y", "-i", outSource,
                    outPutPath
                )
            ) {

                if (it is ResultSuccess) {
                    suspendHelper.post(
                        f = {
                            val uri = Uri.parse(outPutPath)
                            val med = MediaMetadataRetriever()

                            val duration = try {
                                med.setDataSource(context, uri)
                                null
                            } catch (ex: Exception) {
                                Log.e(TAG, "getAccurateAacAudioDuration: $ex")
                                0F
                            } ?: med.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION
                            )?.toFloat()
                            med.release()

                            ResultSuccess(duration ?: 0F)
                        }
                    ) {
                        // This variant always moves the WAV data back under the original ".aac"
                        // path; it has no changeExt choice.
                        file.delete()
                        File(outPutPath).renameTo(File(outSource))

                        dur(it ?: 0F)
                    }
                } else {
                    // A failed conversion reports 0 and leaves the source file untouched.
                    dur(0F)
                }
            }
        }
    }
}
