package com.dalvoza.androidsdk.util

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDocumentInfo
import com.dalvoza.androidsdk.core.util.Generated

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID

@Generated
internal object PdfUtils {

    private const val TAG = "PdfUtils"

    private const val MAX_PAGE_LIMIT = 2000
    private const val MAX_FILE_SIZE_MB = 25L
    private const val ONE_MB = 1024 * 1024L

    /**
     * Checks if the given Uri path exists, can the pdf be created
     * and is the pdf not password protected
     */
    @Throws(DSMEnvelopeException::class)
    fun checkPdfCreation(uri: String): DSMDocumentInfo {
        val pdfDoc = DSMDocumentInfo(0L, 0, "")
        var renderer: PdfRenderer? = null

        try {
            val safeUri = URI(uri)
            val docFile = File(safeUri)

            if (docFile.exists()) {
                try {
                    // Attempt to construct the renderer using the raw file, if this is
                    // password protected or otherwise not parsable, an exception will be
                    // thrown
                    renderer = PdfRenderer(
                        ParcelFileDescriptor.open(
                            docFile,
                            ParcelFileDescriptor.MODE_READ_ONLY
                        )
                    )
                    pdfDoc.size = docFile.length()

                } catch (ex: Exception) {
                    //check If file encryption enabled
                    val context = DSMCore.instance.context
                    val dsiSharedPrefs = DSISharedPreferences(context)
                    if (!dsiSharedPrefs.isFileEncryptionEnabled())
                        throw DSMEnvelopeException(
                            "19",
                            "File is not a valid, parseable, password-free PDF:${ex.message}"
                        )

                    var tempFile: File? = null
                    try {
                        //Create inputStream from encrypted File
                        val inputStream = DSMSecureFile.Builder(context, docFile)
                            .build().getFileInputStream()
                        // copy the decrypted content to a temp file and open the pdf from it
                        tempFile = File.createTempFile(
                            UUID.randomUUID().toString(),
                            ".temp.pdf",
                            docFile.parentFile
                        )
                        val outputStream = FileOutputStream(tempFile)
                        if (tempFile.exists()) {
                            inputStream.use { stream ->
                                outputStream.use { fos ->
                                    stream?.copyTo(fos)
                                }
                            }
                        }
                        renderer = PdfRenderer(
                            ParcelFileDescriptor.open(
                                tempFile,
                                ParcelFileDescriptor.MODE_READ_ONLY
                            )
                        )
                        pdfDoc.size = docFile.length()

                        inputStream?.close()
                        outputStream.close()
                        tempFile.delete()
                    } catch (e: Exception) {
                        tempFile?.delete()
                        throw DSMEnvelopeException(
                            "19",
                            "File is not a valid, parseable, password-free PDF:${e.message}"
                        )
                    }
                }

                renderer?.let { definedDoc ->
                    if(doesFileExceedSizeLimit(pdfDoc.size)) {
                        throw DSMEnvelopeException(
                            "19",
                            "Your document must be smaller than 25 MB."
                        )
                    }
                    if (definedDoc.pageCount > MAX_PAGE_LIMIT) {
                        throw DSMEnvelopeException(
                            "19",
                            "Your document must contain less than 2000 pages."
                        )
                    }

                    pdfDoc.pages = definedDoc.pageCount
                    pdfDoc.uri = safeUri.toString()
                }
            } else throw DSMEnvelopeException(
                "19",
                "File not found at specified URI."
            )
        } catch (ex: URISyntaxException) {
            throw DSMEnvelopeException(
                "19",
                "Invalid URI format:${ex.message}"
            )
        } catch (ex: DSMEnvelopeException) {
            throw ex
        } catch (ex: Exception) {
            throw DSMEnvelopeException(
                "19",
                "Unknown exception in loading document: ${ex.message}"
            )
        } finally {
            renderer?.close()
        }

        return pdfDoc
    }

    @Throws(DSMCoreException::class, IOException::class)
    fun isPDFDocValid(uri: String): Boolean {
        val file = File(uri)
        var isValid = false
        if (file.exists()) {
            var pdfRenderer: PdfRenderer? = null
            var inputStream: FileInputStream? = null
            try {
                val renderer = PdfRenderer(
                    ParcelFileDescriptor.open(
                        file,
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )
                )
                if (renderer != null) {
                    isValid = true
                }
                pdfRenderer = renderer
            } catch (ex: Exception) {
                //check If file encryption enabled
                val context = DSMCore.instance.context
                val dsiSharedPrefs = DSISharedPreferences(context)
                if (!dsiSharedPrefs.isFileEncryptionEnabled()) {
                    return false
                }

                var tempFile: File? = null
                try {
                    //Create inputStream from encrypted file
                    inputStream = DSMSecureFile.Builder(context, file).build().getFileInputStream()
                    // copy the decrypted content to a temp file and open the pdf from it
                    tempFile = File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".temp.pdf",
                        file.parentFile
                    )
                    val outputStream = FileOutputStream(tempFile)
                    inputStream.use { stream ->
                        outputStream.use { fos ->
                            stream?.copyTo(fos)
                        }
                    }

                    pdfRenderer = PdfRenderer(
                        ParcelFileDescriptor.open(
                            tempFile,
                            ParcelFileDescriptor.MODE_READ_ONLY
                        )
                    )
                    try {
                        inputStream?.close()
                        outputStream.close()
                        tempFile.delete()
                        isValid = true
                    } catch (e: Exception) {
                        // noop
                    }
                } catch (e: Exception) {
                    tempFile?.delete()
                }
            } finally {
                inputStream?.close()
                pdfRenderer?.close()
            }
        }
        return isValid
    }

    fun isPDFValid(file: File): Boolean {
        var valid = false
        try {
            val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))

            if (renderer != null) valid = true
            renderer.close()
        } catch (ex: Exception) {
            // noop
        }

        return valid
    }

    private fun doesFileExceedSizeLimit(fileSize: Long): Boolean {
        return fileSize / ONE_MB > MAX_FILE_SIZE_MB
    }
}
