package com.dalvoza.androidsdk.pdf.domain.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDocumentInfo
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID

@Generated
internal object PdfUtils {

    private const val ONE_MB = 1048576L // Used for converting bytes to MB
    private const val MAX_FILE_SIZE_MB: Long = 25 // Max document size limit in MB
    private const val MAX_PAGE_LIMIT = 2000 // Max page limit
    private const val TAG = "PdfUtils"

    /**
     * Deletes tile files associated with all pages of the given [doc].
     */
    @JvmStatic
    fun clearTileFiles(doc: DSMPDFDoc?) {
        doc?.pages?.forEach {
            val uri = it.uri

            val file = File(Uri.parse(uri.toString()).toString())
            FileUtils.deleteRecursively(file)
            doc.documentId?.let { docId -> clearPageFiles(DSMCore.instance.context, docId) }
        }
    }

    /**
     * Deletes all page conversion files associated with a given [documentId].
     */
    @JvmStatic
    fun clearPageFiles(context: Context, documentId: String) {
        val rootDir = FileUtils.getPageConversionsFileDirectory(context)
        rootDir?.let {
            val documentDir = FileUtils.getDirectory(rootDir, documentId)
            FileUtils.deleteRecursively(documentDir)
        }
    }

    private fun doesFileExceedSizeLimit(fileSizeInBytes: Long): Boolean {
        val sizeInMB = fileSizeInBytes / ONE_MB
        if (sizeInMB > MAX_FILE_SIZE_MB) {
            return true
        }
        return false
    }

    fun bitmapToPdf(pdfDocument: PdfDocument, bitmap: Bitmap, index: Int) {
        val pageInfo =
            PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, index)
                .create()
        val page = pdfDocument.startPage(pageInfo)

        val canvas = page.canvas
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        pdfDocument.finishPage(page)
    }

    @Throws(DSMEnvelopeException::class)
    fun checkPdfCreation(uri: String): DSMDocumentInfo {
        val pdfData = DSMDocumentInfo(0, 0, "")
        var pdfRenderer: PdfRenderer? = null

        try {
            val pdfFileUri = URI(uri)
            val pdfFilePath = File(pdfFileUri)

            if (!pdfFilePath.exists()) {
                throw DSMEnvelopeException(
                        "19",
                        "File not found at specified URI."
                )
            }

            var pdfDescriptor: ParcelFileDescriptor? = null
            try {
                pdfDescriptor =
                                ParcelFileDescriptor.open(
                                        pdfFilePath,
                                        ParcelFileDescriptor.MODE_READ_ONLY
                                )
                pdfRenderer = PdfRenderer(pdfDescriptor)
                pdfData.size = pdfFilePath.length()
            } catch (ex: Exception) {
                pdfDescriptor?.close()
                val context = DSMCore.instance.context
                val dsiPrefs = DSISharedPreferences(context)
                if (!dsiPrefs.isFileEncryptionEnabled()) {
                    throw DSMEnvelopeException(
                            "19",
                            "File is not a valid, parseable, password-free PDF:" + ex.message
                    )
                }
                var tempFilePath: File? = null
                try {
                    val inputStream =
                            DSMSecureFile.Builder(context, pdfFilePath).build().getFileInputStream()
                    tempFilePath =
                            File.createTempFile(
                                    UUID.randomUUID().toString(),
                                    ".temp.pdf",
                                    pdfFilePath.parentFile
                            )
                    val outputStream = FileOutputStream(tempFilePath)
                    // Decrypt into a temporary file so that PdfRenderer can open it
                    if (tempFilePath.exists()) {
                        inputStream.use { input ->
                            outputStream.use { output -> input?.copyTo(output) }
                        }
                    }
                    pdfDescriptor =
                                    ParcelFileDescriptor.open(
                                            tempFilePath,
                                            ParcelFileDescriptor.MODE_READ_ONLY
                                    )
                    pdfRenderer = PdfRenderer(pdfDescriptor)
                    pdfData.size = pdfFilePath.length()
                    inputStream?.close()
                    outputStream.close()
                    tempFilePath.delete()
                } catch (ex: Exception) {
                    if (pdfRenderer == null) pdfDescriptor?.close()
                    tempFilePath?.delete()
                    throw DSMEnvelopeException(
                            "19",
                            "File is not a valid, parseable, password-free PDF:" + ex.message
                    )
                }
            }

            if (doesFileExceedSizeLimit(pdfData.size)) {
                throw DSMEnvelopeException(
                        "19",
                        "Your document must be smaller than $MAX_FILE_SIZE_MB MB."
                )
            }
            if (pdfRenderer!!.pageCount > MAX_PAGE_LIMIT) {
                throw DSMEnvelopeException(
                        "19",
                        "Your document must contain less than $MAX_PAGE_LIMIT pages."
                )
            }
            pdfData.pages = pdfRenderer!!.pageCount
            pdfData.uri = pdfFileUri.toString()
        } catch (ex: URISyntaxException) {
            throw DSMEnvelopeException(
                    "19",
                    "Invalid URI format:" + ex.message
            )
        } catch (ex: DSMEnvelopeException) {
            throw ex
        } catch (ex: Exception) {
            throw DSMEnvelopeException(
                    "19",
                    "Unknown exception in loading document: " + ex.message
            )
        } finally {
            pdfRenderer?.close()
        }
        return pdfData
    }

    /**
     * Function determines if pdf file passed is valid or not.
     *
     * @return true if the file exists and can be opened as a PDF, else false
     */
    @Throws(IOException::class)
    fun isPDFDocValid(uri: String): Boolean {
        val pdfFile = File(uri)

        if (!pdfFile.exists()) {
            return false
        }

        var pdfDescriptor: ParcelFileDescriptor? = null
        try {
            pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
            PdfRenderer(pdfDescriptor)
                .close()
        } catch (ex: Exception) {
            pdfDescriptor?.close()
            val context = DSMCore.instance.context
            val dsiPrefs = DSISharedPreferences(context)
            if (!dsiPrefs.isFileEncryptionEnabled()) {
                return false
            }
            var inputStream: FileInputStream? = null
            var tempFilePath: File? = null
            try {
                inputStream =
                    DSMSecureFile.Builder(context, pdfFile).build().getFileInputStream()
                tempFilePath =
                    File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".temp.pdf",
                        pdfFile.parentFile,
                    )
                val outputStream = FileOutputStream(tempFilePath)
                inputStream.use { input ->
                    outputStream.use { output -> input?.copyTo(output) }
                }
                pdfDescriptor =
                        ParcelFileDescriptor.open(
                            tempFilePath,
                            ParcelFileDescriptor.MODE_READ_ONLY,
                        )
                PdfRenderer(pdfDescriptor)
                    .close()
                inputStream?.close()
                outputStream.close()
                tempFilePath.delete()
            } catch (ex: Exception) {
                pdfDescriptor?.close()
                tempFilePath?.delete()
                return false
            } finally {
                inputStream?.close()
            }
        }
        return true
    }

    fun isPDFValid(file: File): Boolean {
        var parcelFileDescriptor: PdfRenderer? = null
        var fileDescriptor: ParcelFileDescriptor? = null
        try {
            fileDescriptor =
                    ParcelFileDescriptor.open(
                            file,
                            ParcelFileDescriptor.MODE_READ_ONLY
                    )
            parcelFileDescriptor = PdfRenderer(fileDescriptor)
        } catch (ex: Exception) {
            fileDescriptor?.close()
            return false
        }
        parcelFileDescriptor.close()
        return true
    }

    @Throws(DSMPDFException::class)
    fun populatePages(
            inFile: File,
            documentId: String,
            keepPageSize: Boolean = false
    ): List<DSMPDFPage> {
        val pageList: MutableList<DSMPDFPage> = mutableListOf()
        var pdfRenderer: PdfRenderer? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            parcelFileDescriptor =
                    ParcelFileDescriptor.open(
                            inFile,
                            ParcelFileDescriptor.MODE_READ_ONLY
                    )
            val context = DSMCore.instance.context
            val rootDir = FileUtils.getPageConversionsFileDirectory(context)

            val documentDir =
                    rootDir?.let { FileUtils.getDirectory(it, documentId) }
                            ?: throw DSMPDFException(
                                    "911",
                                    "Error while creating file directory"
                            )

            val fileDirAbsPath = documentDir.absolutePath
            pdfRenderer = PdfRenderer(parcelFileDescriptor)
            val pageCount = pdfRenderer.pageCount

            for (index in 0 until pageCount) {
                var bitmap: Bitmap? = null
                val page = pdfRenderer.openPage(index)
                try {
                    val pageWidth =
                            if (keepPageSize) {
                                page.width
                            } else {
                                page.width * context.resources.displayMetrics.densityDpi / 240
                            }

                    val pageHeight =
                            if (keepPageSize) {
                                page.height
                            } else {
                                page.height * context.resources.displayMetrics.densityDpi / 240
                            }
                    bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                    val docPageFileName = "${documentId}_$index.png"

                    val docPageFile = File(fileDirAbsPath, docPageFileName)
                    val bitmapWidth = bitmap.width
                    val bitmapHeight = bitmap.height
                    FileUtils.saveBitmapToFile(bitmap, docPageFile)
                    BitmapUtils().ensureScale(docPageFile, bitmapWidth, bitmapHeight)

                    val cropBounds = Rect(0, 0, bitmapWidth, bitmapHeight)

                    pageList.add(
                            DSMPDFPage(
                                    index,
                                    cropBounds,
                                    page.width,
                                    page.height,
                                    Uri.parse(docPageFile.absolutePath)
                            )
                    )
                } catch (ex: Exception) {
                    throw DSMPDFException("911", ex.message ?: "Failed to create Page Bitmap")
                } finally {
                    page.close()
                    bitmap?.recycle()
                }
            }
            pdfRenderer.close()
            return pageList
        } catch (ex: Exception) {
            pdfRenderer?.close()
            parcelFileDescriptor?.close()
            throw DSMPDFException(
                    "912",
                    "Failed to create document pages"
            )
        }
    }

    @Throws(DSMPDFException::class)
    fun combinePDFs(context: Context, outFile: File, documents: List<File>): Boolean {
        if (documents.isNullOrEmpty()) {
            return false
        }

        try {
            val pdfDocument = PdfDocument()
            var pageIndex = 0

            documents.forEach { inFile ->
                if (!isPDFValid(inFile)) {
                    pdfDocument.close()
                    return false
                }

                val parcelFileDescriptor: ParcelFileDescriptor =
                        ParcelFileDescriptor.open(
                                inFile,
                                ParcelFileDescriptor.MODE_READ_ONLY
                        )
                val pdfRenderer = PdfRenderer(parcelFileDescriptor)
                val pageCount = pdfRenderer.pageCount

                for (index in 0 until pageCount) {
                    val page = pdfRenderer.openPage(index)
                    val width = context.resources.displayMetrics.densityDpi / 72 * page.width
                    val height = context.resources.displayMetrics.densityDpi / 72 * page.height

                    val pageInfo =
                            PdfDocument.PageInfo.Builder(
                                            page.width,
                                            page.height,
                                            pageIndex++
                                    )
                                    .create()

                    val pdfPage = pdfDocument.startPage(pageInfo)

                    val bitmap =
                            Bitmap.createBitmap(
                                    page.width,
                                    page.height,
                                    Bitmap.Config.ARGB_8888
                            )
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pdfPage.canvas.drawBitmap(bitmap, 0F, 0F, null)

                    pdfDocument.finishPage(pdfPage)
                    page.close()

                    if (bitmap.isRecycled.not()) bitmap.recycle()
                }
                pdfRenderer.close()
                parcelFileDescriptor.close()
            }

            val fos = FileOutputStream(outFile)
            try {
                pdfDocument.writeTo(fos)
            } finally {
                pdfDocument.close()
                fos.close()
            }
            return true
        } catch (ex: Exception) {
            throw DSMPDFException(
                    "921",
                    ex.message
            )
        }
    }
}
