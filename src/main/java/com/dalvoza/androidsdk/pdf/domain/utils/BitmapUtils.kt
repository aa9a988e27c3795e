/*
 * Shrinks an image file by a power-of-two sample size so its decoded pixels fit a share of the
 * heap, and frames bitmaps with a rounded stroked border. ensureScale gets the sample size from
 * getScaleForMemoryRequirement, decodes the file with it and saves the result back over the same
 * file through FileUtils.saveBitmapToFile, while setBorder works only in memory and returns a new
 * bitmap.
 */
package com.dalvoza.androidsdk.pdf.domain.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import java.io.File
import java.io.IOException

class BitmapUtils {
    companion object {
        private val HEAP_PERCENTAGE_DEFAULT = 15
        private val ARGB_CONFIG_BYTE_VAL = 4

        val BORDER_DEFAULT_VERTICAL_RADIUS = 10f
        val BORDER_DEFAULT_HORIZONTAL_RADIUS = 10f
        val DROP_DOWN_BORDER_DEFAULT_HORIZONTAL_RADIUS = 5f
        val DROP_DOWN_BORDER_DEFAULT_VERTICAL_RADIUS = 5f
        val BORDER_DEFAULT_WIDTH = 1
    }

    /**
     * Doubles scale until (width/scale)*(height/scale) pixels at 4 bytes each fall under
     * heapPercentage percent of the maximum heap; with a 256 MiB heap and 15 percent, 4000x3000
     * needs 48,000,000 bytes, over 40,265,310, so scale 2 (12,000,000 bytes) is returned.
     */
    private fun getScaleForMemoryRequirement(
        width: Int,
        height: Int,
        heapPercentage: Int
    ): Int {
        var scale = 1
        while (true) {
            val dim = width / scale * (height / scale)
            val bytes = dim * ARGB_CONFIG_BYTE_VAL
            if (bytes < Runtime.getRuntime().maxMemory() / 100 * heapPercentage) {
                break
            } else {
                scale *= 2
            }
        }
        return scale
    }

    @Throws(IOException::class)
    fun ensureScale(file: File, width: Int, height: Int) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        val scale = getScaleForMemoryRequirement(width, height, HEAP_PERCENTAGE_DEFAULT)
        val scaledOptions = BitmapFactory.Options()
        scaledOptions.inSampleSize = scale
        val scaledBitmap =
            BitmapFactory.decodeFile(file.absolutePath, scaledOptions)
        FileUtils.saveBitmapToFile(scaledBitmap, file)
    }

    fun setBorder(
        bitmap: Bitmap,
        color: Int,
        width: Int,
        hRadius: Float = BORDER_DEFAULT_HORIZONTAL_RADIUS,
        vRadius: Float = BORDER_DEFAULT_VERTICAL_RADIUS
    ): Bitmap {
        // The output grows by the border width on every side, so a 100x50 bitmap with width 4
        // becomes 108x58.
        val mutableBitmap = Bitmap.createBitmap(
            bitmap.width + 2 * width,
            bitmap.height + 2 * width,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(mutableBitmap)

        val paint = Paint()
        paint.color = color
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = width.toFloat()
            isAntiAlias = true
        }

        // A stroke is centred on its path, so insetting by half the width keeps the whole stroke
        // on the canvas; in the 108x58 example the rect is (2,2,106,56).
        val inset = width / 2
        val rect =
            Rect(inset, inset, canvas.width - inset, canvas.height - inset)
        canvas.drawRoundRect(RectF(rect), hRadius, vRadius, paint)
        canvas.drawBitmap(bitmap, width.toFloat(), width.toFloat(), null)

        return mutableBitmap
    }
}
