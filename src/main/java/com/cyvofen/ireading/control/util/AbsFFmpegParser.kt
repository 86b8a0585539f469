/*
 * Builds FFmpeg argument arrays for transcoding one file and for joining several audio files, then
 * passes them to the subclass's execute, which runs them and reports through the optional
 * callback. Both overrides are final, so subclasses only decide how a command runs.
 */
package com.cyvofen.ireading.control.util

import android.content.Context
import com.cyvofen.ireading.model.network.response.Result2
import java.io.File

abstract class AbsFFmpegParser(context: Context) : AbsAudioParser(context) {

    final override fun encode(src: String, dst: String, res: ((Result2<String>) -> Unit)?) {
        // -y lets FFmpeg overwrite dst without asking; with no format flag, FFmpeg picks the
        // output format from the dst file name.
        val arg = arrayOf(
            "-y",
            "-i", src,
            dst
        )
        execute(arg, res)
    }

    final override fun concatenate(files: List<File>, target: File, res: ((Result2<String>) -> Unit)?) {
        val argList = mutableListOf("-y")
        var filter = ""
        // One input per file; the filter takes the first audio stream of each input in order.
        files.forEachIndexed { index, file ->
            argList.add("-i")
            argList.add(file.path)
            filter += "[${index}:0]"
        }

        // For three files the filter becomes "[0:0][1:0][2:0]concat=n=3:v=0:a=1[out]", which gives
        // audio only with no video, labelled out for the -map below.
        filter += "concat=n=${files.size}:v=0:a=1[out]"

        val arg = argList.also {
            it.add("-filter_complex")
            it.add(filter)
            it.add("-map")
            it.add("[out]")
            it.add(target.path)
        }
        execute(arg.toTypedArray(), res)
    }
}
