/*
 * Rotates an image file in place on the injected dispatcher. It reads the file at the URI's path,
 * decodes it to a bitmap, rotates it with a matrix, re-encodes it as PNG and overwrites the same
 * file. Input checks run before the context switch. The work runs inside runCatching, so any
 * thrown exception becomes an OnError with code "907". The outcome leaves the withContext block
 * through the local finalResult.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.repository.PDFPageRepository

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PDFPageRepositoryImpl(
    private val dispatcher: CoroutineDispatcher
) : PDFPageRepository {

    override suspend fun rotate(uri: Uri, rotation: DSMPageRotation): Result<Boolean> {

        // Exactly one of the onSuccess or onFailure callbacks below assigns this, because a
        // runCatching result is always one or the other.
        var finalResult: Result<Boolean> = Result.Default

        // Both checks return before any dispatcher switch or file access. A null or empty path
        // fails with "URI is empty".
        if (uri.path.isNullOrEmpty()) return Result.OnError(
            DSMPDFException(
                errorCode = "907",
                errorMsg = "URI is empty"
            )
        )
        // ROTATE_0 is reported as an error, not as success, so callers get OnError when no
        // rotation is requested.
        if (rotation == DSMPageRotation.ROTATE_0) return Result.OnError(
            DSMPDFException(
                errorCode = "907",
                errorMsg = "Rotation not needed"
            )
        )

        withContext(dispatcher) {

            runCatching {

                // These are nullable vars declared outside the try so the finally block can
                // release whatever was created before a failure.
                var bitmap: Bitmap? = null
                var rotatedBitmap: Bitmap? = null
                var byteArrayOutputStream: ByteArrayOutputStream? = null
                var fileOutputStream: FileOutputStream? = null

                try {

                    File(uri.path!!).apply {
                        if (!exists()) {
                            throw DSMPDFException(
                                errorCode = "907",
                                errorMsg = "File not found"
                            )
                        }
                    }.also { file ->

                        val bytes = file.readBytes()

                        // If the bytes cannot be decoded, decodeByteArray returns null and the
                        // bitmap!! below throws; the catch turns that into a "907" error.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        val matrix = Matrix()
                        matrix.postRotate(rotation.degrees)
                        // Passing true enables filtering. Rotating a 400x300 bitmap by 90 degrees
                        // yields a 300x400 bitmap.
                        rotatedBitmap = Bitmap.createBitmap(
                            bitmap!!, 0, 0,
                            bitmap!!.width,
                            bitmap!!.height, matrix, true
                        )

                        byteArrayOutputStream = ByteArrayOutputStream()

                        // The output is always PNG, whatever the file's original format was.
                        rotatedBitmap!!.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            byteArrayOutputStream!!
                        )

                        // Opening the stream truncates the existing file, so the image is fully
                        // encoded in memory first.
                        fileOutputStream = FileOutputStream(file)
                        fileOutputStream!!.write(byteArrayOutputStream!!.toByteArray())
                        fileOutputStream!!.close()
                    }
                } catch (exception: Exception) {
                    // Every exception, including the "File not found" thrown above, is rewrapped
                    // with only its message, and runCatching then captures it.
                    throw DSMPDFException(
                        errorCode = "907",
                        errorMsg = exception.message
                    )
                } finally {
                    // This runs on success and failure alike and frees the native bitmap memory.
                    bitmap?.recycle()
                    rotatedBitmap?.recycle()
                    byteArrayOutputStream?.close()
                    fileOutputStream?.close()
                }
            }.also { result ->
                result.onSuccess {
                    // Even after a successful write, the file's existence is checked again before
                    // success is reported.
                    finalResult = if (!File(uri.path!!).exists()) {
                        Result.OnError(
                            DSMPDFException(
                                errorCode = "907",
                                errorMsg = "File not found"
                            )
                        )
                    } else {
                        Result.OnSuccess(true)
                    }
                }
                result.onFailure {
                    finalResult = Result.OnError(
                        DSMPDFException(
                            errorCode = "907",
                            errorMsg = it.message
                        )
                    )
                }
            }
        }

        return finalResult
    }
}
