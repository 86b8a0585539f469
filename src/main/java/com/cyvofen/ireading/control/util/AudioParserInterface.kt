package com.cyvofen.ireading.control.util

import com.cyvofen.ireading.model.network.response.Result2
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import java.io.File

/**
 * Methods return nothing, so results reach callers only through the optional listener; call
 * release() once parsing work is finished.
 */
interface AudioParserInterface {

    /**
     * Merge all the audio in the given list as the target
     * @param files list of audio file
     * @param target path to save the new audio
     * @param listener listener
     */
    @Throws(FFmpegCommandAlreadyRunningException::class)
    fun concatenate(files: List<File>, target: File, listener: AudioParseListener? = null)

    /**
     * Encode the src file as dst
     * @param src path to the original audio
     * @param dst path to save the target audio
     * @param listener listener
     */
    fun encode(src: String, dst: String, listener: AudioParseListener?)

    /**
     * Runs one parser command; the result reaches res when it ends.
     */
    fun execute(cmd: Array<String>, res: ((Result2<String>) -> Unit)?)

    /**
     * Runs one parser command on the calling thread.
     */
    fun executeSync(cmd: Array<String>): Result2<String>

    /**
     * release the resources after audio parse work is finished
     */
    fun release()

}
