package com.cyvofen.ireading.util

import android.content.Context
import com.cyvofen.ireading.utils.AudioAndRecordHelper
import java.io.File

/**
 * Where a recorded article's merged and mixed audio lie (the layout of AudioAndRecordHelper).
 */
object StorageUtils {

    @JvmStatic
    fun getMixedFile(context: Context, articleId: Int): File =
            AudioAndRecordHelper.getResultFile(context, articleId)

    @JvmStatic
    @JvmOverloads
    fun getMergedFile(context: Context, articleId: Int, isTemp: Boolean = false): File {
        val merged = AudioAndRecordHelper.getRecordsMergedFile(context, articleId)
        return if (isTemp) File(merged.parentFile, "tmp_" + merged.name) else merged
    }
}
