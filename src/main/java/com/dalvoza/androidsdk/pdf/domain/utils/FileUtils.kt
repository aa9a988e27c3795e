/*
 * Manages the page-conversion folders under the app's internal files directory and writes bitmaps
 * to disk as PNG. Directory lookups create the folder when it is missing and return null when
 * creation fails, so callers must handle a null result.
 */
package com.dalvoza.androidsdk.pdf.domain.utils

import android.content.Context
import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    const val DSM_PAGE_CONVERSIONS = "page_conversions"
    const val DSM_PAGE_TILES = "_tiles"

    fun getPageConversionsFileDirectory(context: Context): File? {
        val dir = File(
            context.filesDir,
            DSM_PAGE_CONVERSIONS
        )
        return if (dir.exists()) {
            dir
        } else {
            // Create the storage directory if it does not exist
            dir.takeIf { it.mkdir() }
        }
    }

    fun clearPageFiles(context: Context, documentId: String) {
        getPageConversionsFileDirectory(context)?.let {
            // getDirectory creates the document folder if it is absent, and deleteRecursively then
            // removes it again.
            deleteRecursively(getDirectory(it, documentId))
        }
    }

    fun deleteRecursively(fileOrDirectory: File?) {
        fileOrDirectory?.let {
            // Children are deleted first because File.delete fails on a directory that still has
            // entries; listFiles returns null on an I/O error, which skips them.
            if (it.isDirectory) {
                it.listFiles()?.forEach { child ->
                    deleteRecursively(child)
                }
            }
            it.delete()
        }
    }

    fun getDirectory(parent: File, child: String): File? {
        val file = File(parent, child)
        return if (file.exists()) {
            file
        } else {
            // Create the directory if it does not exist
            file.takeIf { it.mkdir() }
        }
    }

    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap?, file: File) {
        var fos: FileOutputStream? = null
        try {
            // A null bitmap writes nothing and leaves any existing file untouched; the quality
            // value is ignored for PNG, which is lossless.
            if (bitmap != null) {
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } finally {
            // Closing in finally releases the stream even when compress throws.
            fos?.close()
        }
    }
}
