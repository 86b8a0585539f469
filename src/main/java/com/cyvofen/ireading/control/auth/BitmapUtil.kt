package com.cyvofen.ireading.control.auth

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Bitmap encoding for shares.
 */
object BitmapUtil {

    /**
     * The bitmap as JPEG bytes at the given quality (0-100).
     */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap, quality: Int): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
