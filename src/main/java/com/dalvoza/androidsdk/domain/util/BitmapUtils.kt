package com.dalvoza.androidsdk.domain.util

import android.graphics.Bitmap
import android.util.Base64

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Image utils
 */
@Generated
object BitmapUtils {
    private val TAG = "BitmapUtils"

    /**
     * @param bitmap bitmap to convert to byte array
     * @return byte array representing bitmap image content
     */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray? {
        var imageBytes: ByteArray? = null
        val bitmapByteArrayOutputStream = ByteArrayOutputStream()
        var failed = false
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapByteArrayOutputStream)
            imageBytes = bitmapByteArrayOutputStream.toByteArray()
        } catch (ex: Exception) {
            DSMLog.e(TAG, ex)
            failed = true
        } finally {
            try {
                bitmapByteArrayOutputStream.close()
            } catch (e: IOException) {
                DSMLog.e(TAG, e)
            }
        }
        return if (failed) { null } else imageBytes
    }

    /**
     * @param encodedString image content as a string
     * @return byte array representing image content
     */
    internal fun stringToBytes(encodedString: String): ByteArray? {
        var imageBytes: ByteArray? = null
        try {
            imageBytes = Base64.decode(encodedString, Base64.DEFAULT)
        } catch (ex: Exception) {
            DSMLog.e(TAG, ex)
        }
        return imageBytes
    }
}
