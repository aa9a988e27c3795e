/*
 * Runs PDF file operations on an injected coroutine dispatcher and turns failures into
 * Result.OnError wrapping a DSMPDFException with a string code. Pages are handled as PNG images on
 * disk. populatePages renders each page into a per-document folder and returns DSMPDFPage records
 * whose uri holds that image path. rotate later reads those same images, rotates them in place and
 * rebuilds a PDF from them. Text search calls the page-level searchText of PdfRenderer, either
 * directly on Android 15 or through PdfRendererFactory when SDK extension 13 is present. The two
 * export methods and combine copy or append raw bytes, while combinePDFs rasterizes the pages of
 * two documents into a new one.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.ext.SdkExtensions

import androidx.annotation.RequiresExtension

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository
import com.dalvoza.androidsdk.pdf.domain.utils.BitmapUtils
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Each public method wraps its body in withContext(dispatcher), so the blocking file, bitmap and
 * renderer work runs on that dispatcher whatever coroutine calls it.
 */
internal class PDFDocRepositoryImpl(private val dispatcher: CoroutineDispatcher) : PDFDocRepository {

    /**
     * For each page in list order, decodes the image at page.uri.path and rotates it by
     * rotation.degrees. It overwrites that image file with the rotated PNG and adds the image as
     * page i of a new PdfDocument, then writes that document to outFile. A 907 raised inside the
     * loop is rewrapped as 913 with the same message, so callers only ever see 913.
     */
    override suspend fun rotate(
        file: File,
        outFile : File,
        pages: List<DSMPDFPage>,
        rotation: DSMPageRotation
    ): Result<Boolean> = withContext(dispatcher)
    {
        try
        {
            // Collects the rotated pages; the finally below closes it whether or not writing
            // succeeds.
            val newDoc = PdfDocument()

            try
            {
                if (!file.exists()) {
                    throw DSMPDFException(
                        "913",
                        "File does not exist"
                    )
                }

                // The output file must already exist; a missing outFile gets the same code and
                // message as a missing input.
                if (!outFile.exists()) {
                    throw DSMPDFException(
                        "913",
                        "File does not exist"
                    )
                }

                if (pages.isEmpty()) {
                    throw DSMPDFException(
                        "913",
                        "Document has no pages"
                    )
                }

                // The list position i, not page.pageIndex, becomes the page number in the new
                // document, so output order follows the list.
                pages.forEachIndexed { i, page ->

                    var inputBitmap: Bitmap? = null
                    var newBitmap: Bitmap? = null
                    var stream: ByteArrayOutputStream? = null
                    var fileStream: FileOutputStream? = null

                    try {

                        if (page.uri.path.isNullOrEmpty()) {
                            throw DSMPDFException(
                                "907",
                                "URI is empty"
                            )
                        }

                        // The URI path is used as a plain filesystem path, matching the absolute
                        // path that populatePages parses into each page URI.
                        val f = File(page.uri.path!!)

                        if (!f.exists()) {
                            throw DSMPDFException(
                                "907",
                                "File not found"
                            )
                        }
                        val byteArray = f.readBytes()
                        // decodeByteArray returns null for bytes it cannot decode; the non-null
                        // assertion below then throws, and that failure is reported as 907.
                        inputBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

                        val matrix = Matrix()
                        // A quarter turn swaps the sides, so a 1071 x 1386 image comes out 1386 x
                        // 1071; createBitmap sizes its result from the rotated bounds, and filter
                        // true smooths the resampling.
                        matrix.postRotate(rotation.degrees)

                        newBitmap = Bitmap.createBitmap(
                            inputBitmap!!,
                            0,
                            0,
                            inputBitmap.width,
                            inputBitmap.height,
                            matrix,
                            true
                        )

                        stream = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        newBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        val rotatedBytes: ByteArray = stream.toByteArray();

                        // Overwrite the page image with its rotated version
                        fileStream = FileOutputStream(f)
                        // The rotated bytes replace the old file content, so the on-disk page
                        // image stays rotated for any later call that reads it.
                        fileStream.use { s ->
                            s.write(rotatedBytes)
                        }

                        // This must run before the finally block recycles newBitmap, because a
                        // recycled bitmap can no longer be drawn.
                        PdfUtils.bitmapToPdf(newDoc, newBitmap!!, i)

                    }
                    catch (ex: Exception) {
                        // A failure on any page stops the loop, but images of earlier pages have
                        // already been overwritten with their rotated versions.
                        throw DSMPDFException(
                            "907",
                            ex.message
                        )
                    }
                    finally {
                        // Freeing both bitmaps on each iteration keeps only one page's pixels in
                        // memory at a time.
                        inputBitmap?.recycle()
                        newBitmap?.recycle()
                        stream?.close()
                        fileStream?.close()
                    }
                }

                // outFile is written only after every page has been converted; writeTo replaces
                // whatever the file held.
                newDoc.writeTo(FileOutputStream(outFile))

            }
            catch (ex: Exception) {
                throw DSMPDFException("913", ex.message)
            }
            finally {
                newDoc.close()
            }

            Result.OnSuccess(true)
        }
        catch (ex: Throwable)
        {
            // Catching Throwable also turns Errors such as OutOfMemoryError from large bitmaps
            // into OnError.
            Result.OnError(DSMPDFException("913", ex.message))
        }
    }

    /**
     * Checks that inFile is a valid PDF according to PdfUtils, then copies the page's image file,
     * found through page.uri.path, byte for byte into outFile. inFile is only validated here,
     * never read. Every failure is reported with code 901.
     */
    override suspend fun export(
        inFile: File,
        page: DSMPDFPage,
        outFile: File
    ): Result<Boolean> = withContext(dispatcher) {

        try {

            if (!PdfUtils.isPDFValid(inFile)) {
                throw DSMPDFException("901", "Invalid PDF")
            }

            // Uri.EMPTY is the placeholder for an unset URI, so such a page is rejected before any
            // file access.
            if (page.uri == Uri.EMPTY) {
                throw DSMPDFException("901", "Invalid Page uri")
            }

            var inS: InputStream? = null
            var os: FileOutputStream? = null
            try {
                // A URI without a path part also counts as an invalid page.
                val pageSrcFile = page.uri.path?.let { File(it) }
                    ?: throw DSMPDFException("901", "Invalid Page uri")

                // The whole image is loaded into memory first and then streamed out in
                // DATA_BUFFER_SIZE chunks.
                val exportedPage = pageSrcFile.readBytes()
                inS = ByteArrayInputStream(exportedPage)
                // Write the page bytes to the output file, replacing what it held
                os = FileOutputStream(outFile)
                val bytesRead = ByteArray(DATA_BUFFER_SIZE)

                var read = 0
                // For a 20000-byte image the reads return 8192, 8192, 3616 and then -1; the
                // continue skips the write and the loop condition ends the loop, so -1 is never
                // used as a length.
                do {
                    read = inS.read(bytesRead)

                    if (read == -1)
                        continue

                    os.write(bytesRead, 0, read)

                } while (read != -1)

                // Prints the current size of outFile to standard output; FileOutputStream writes
                // go straight to the file, so this equals the bytes copied.
                println(outFile.readBytes().size)
            } catch (ex: Exception) {
                throw DSMPDFException("901", ex.message)
            } finally {
                inS?.close()
                os?.close()
            }

            return@withContext Result.OnSuccess(true)

        } catch (ex: Throwable) {

            return@withContext Result.OnError(
                DSMPDFException(
                    "901",
                    ex.message
                )
            )
        }
    }


    /**
     * Returns the bounds of every match of text on page pageIndex in one flat list, which is empty
     * when nothing matches. A single match can add several rectangles, for example when it spans
     * lines. Failures are reported with code 908.
     */
    override suspend fun searchText(file: File, pageIndex:Int, text: String): Result<ArrayList<RectF>> = withContext(dispatcher) {
        val rectF: ArrayList<RectF> = arrayListOf()

        try {
            try {

                if (!file.exists()) {
                    // A missing file is reported under this message and code 908.
                    throw DSMPDFException("908", "URI is empty")
                }
                if (text.isEmpty()) {
                    throw DSMPDFException("908", "Search text input is empty")
                }

                // Opened read-only; the renderer only reads the document.
                val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

                // Page-level searchText is available directly in PdfRenderer from Android 15 (API
                // 35).
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {

                    val pdfRenderer = PdfRenderer(fileDescriptor)
                    val page = pdfRenderer.openPage(pageIndex)

                    val result = page.searchText(text)
                    // The safe call treats a null result as no matches.
                    result?.forEach {
                        rectF.addAll(it.bounds)
                    }
                }
                else
                {
                    // Older releases need SDK extension 13 for text search
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) < 13) {
                        // SdkExtensions.getExtensionVersion needs API 30, so the R check comes
                        // first and short-circuits on older releases.
                        throw DSMPDFException("908", "Search text is not supported on this OS version")
                    }

                    // The annotated local function holds the extension-only calls and is entered
                    // only after the version check above has passed.
                    @RequiresExtension(extension = Build.VERSION_CODES.S, version = 13)
                    fun searchText() {
                        PdfRendererFactory.noop()

                        val pdfRenderer = PdfRendererFactory.createRenderer(fileDescriptor)
                        val page = pdfRenderer.openPage(pageIndex)

                        val result = page.searchText(text)

                        result.forEach {
                            rectF.addAll(it.bounds)
                        }
                    }
                    searchText()
                }
            } catch (ex: Exception) {
                throw DSMPDFException("908", ex.message)
            }

            return@withContext Result.OnSuccess(rectF)
        }
        catch (ex: Throwable) {
            return@withContext Result.OnError(DSMPDFException("908", ex.message))
        }
    }



    override suspend fun export(inFile: File, outFile: File): Result<Boolean> = withContext(dispatcher) {

        try {

            if (!PdfUtils.isPDFValid(inFile)) {
                throw DSMPDFException("901", "Invalid PDF")
            }
            try {
                inFile.copyTo(outFile, true)
            } catch (ex: Exception) {
                throw DSMPDFException("901", ex.message)
            }

            return@withContext Result.OnSuccess(true)

        } catch (ex: Throwable) {

            return@withContext Result.OnError(
                DSMPDFException(
                    "901",
                    ex.message
                )
            )
        }
    }

    /**
     * Searches every page and maps each page index to the bounds found on it. Pages without
     * matches are left out, so matches on pages 0 and 3 give keys 0 and 3, and a document with no
     * match gives an empty map. Failures are reported with code 909.
     */
    override suspend fun searchText(file: File, text: String): Result<HashMap<Int, ArrayList<RectF>>> = withContext(dispatcher) {
        // Matches keyed by page index
        val rectFs: HashMap<Int, ArrayList<RectF>> = hashMapOf()
        try {
            try {

                if (!file.exists()) {
                    throw DSMPDFException("909", "File does not exist")
                }
                if (text.isEmpty()) {
                    throw DSMPDFException("909", "Search text input is empty")
                }

                val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                {
                    val pdfRenderer = PdfRenderer(fileDescriptor)
                    val pageCount = pdfRenderer.pageCount
                    for (i in 0 until pageCount) {
                        // Matches on this page
                        val rectF = arrayListOf<RectF>()
                        val page = pdfRenderer.openPage(i)

                        val result = page.searchText(text)

                        result.forEach {
                            rectF.addAll(it.bounds)
                        }
                        if (rectF.isNotEmpty())
                        {
                            rectFs[i] = rectF
                        }
                        // PdfRenderer allows only one open page at a time, so each page is closed
                        // before the next openPage call.
                        page.close()
                    }
                }
                else
                {
                    // Older releases need SDK extension 13 for text search
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) < 13) {
                        throw DSMPDFException("909", "Search text is not supported on this OS version")
                    }

                    @RequiresExtension(extension = Build.VERSION_CODES.S, version = 13)
                    fun searchText() {
                        PdfRendererFactory.noop()

                        val pdfRenderer = PdfRendererFactory.createRenderer(fileDescriptor)
                        val pageCount = pdfRenderer.pageCount
                        for (i in 0 until pageCount) {
                            val rectF = arrayListOf<RectF>()
                            val page = pdfRenderer.openPage(i)

                            val result = page.searchText(text)

                            result.forEach {
                                rectF.addAll(it.bounds)
                            }
                            if (rectF.isNotEmpty())
                            {
                                rectFs[i] = rectF
                            }
                            page.close()
                        }
                    }
                    searchText()
                }
            } catch (ex: Exception) {
                throw DSMPDFException("909", ex.message)
            }

            return@withContext Result.OnSuccess(rectFs)
        }
        catch (ex: Throwable) {

            return@withContext Result.OnError(DSMPDFException("909", ex.message))
        }
    }

    /**
     * Validates only the target file, then appends the raw bytes of doc.file after the existing
     * content of file, using the same chunked loop as export. Failures are reported with code 902.
     */
    override suspend fun combine(file: File, doc: DSMPDFDoc): Result<Boolean> = withContext(dispatcher) {
        try {
            if (!PdfUtils.isPDFValid(file)) {
                throw DSMPDFException("902", "Invalid PDF")
            }

            var inS: FileInputStream? = null
            var os: FileOutputStream? = null
            try {
                inS = FileInputStream(doc.file)
                // Append the document bytes to the target file
                os = FileOutputStream(file, true)
                val bytesRead = ByteArray(DATA_BUFFER_SIZE)

                var read = 0
                do {
                    read = inS.read(bytesRead)

                    if (read == -1)
                        continue

                    os.write(bytesRead, 0, read)

                } while (read != -1)
            } catch (ex: Exception) {
                throw DSMPDFException("902", ex.message)
            } finally {
                inS?.close()
                os?.close()
            }

            return@withContext Result.OnSuccess(true)

        } catch (ex: Throwable) {
            return@withContext Result.OnError(
                DSMPDFException(
                    "902",
                    ex.message
                )
            )
        }
    }

    /**
     * Renders every page of file and then of doc.file into bitmaps and draws them into a new
     * PdfDocument, which then replaces the content of file. Text in the result becomes images.
     * Each page keeps its size in points, rendered at one pixel per point. Failures are reported
     * with code 902.
     */
    override suspend fun combinePDFs(
        file: File,
        doc: DSMPDFDoc
    ): Result<Boolean>  = withContext(dispatcher)
    {
        try {

            try{
                val fileDescriptor1 = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
                val pdfRenderer1 = PdfRenderer(fileDescriptor1)

                val fileDescriptor2 = ParcelFileDescriptor.open(doc.file, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdfRenderer2 = PdfRenderer(fileDescriptor2)

                val newPDFDocument = PdfDocument()
                // Shared by both loops so page numbers run on; 3 pages plus 2 pages are numbered 0
                // to 4.
                var count = 0



                for (i in 0 until pdfRenderer1.pageCount) {
                    val page = pdfRenderer1.openPage(i)
                    val info = PdfDocument.PageInfo.Builder(page.width, page.height, count++).create()
                    val newPage = newPDFDocument.startPage(info)

                    val bitmap = Bitmap.createBitmap(
                        page.width,
                        page.height,
                        Bitmap.Config.ARGB_8888
                    )
                    // Page rendering draws onto the existing pixels, so the white fill makes
                    // transparent page areas come out white.
                    bitmap.eraseColor(Color.WHITE)

                    page.render(
                        bitmap, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    )

                    newPage.canvas.drawBitmap(bitmap, 0f, 0f, Paint())
                    newPDFDocument.finishPage(newPage)

                    // Closed before the next openPage, since a renderer allows only one open page.
                    page.close()

                    if (!bitmap.isRecycled)
                    {
                        bitmap.recycle()
                    }
                }

                // The second document's pages follow the first's, continuing the page numbering
                // from count.
                for (i in 0 until pdfRenderer2.pageCount) {
                    val page2 = pdfRenderer2.openPage(i)
                    val info2 = PdfDocument.PageInfo.Builder(page2.width, page2.height, count++).create()
                    val newPage2 = newPDFDocument.startPage(info2)

                    val bitmap2 = Bitmap.createBitmap(
                        page2.width,
                        page2.height,
                        Bitmap.Config.ARGB_8888
                    )
                    bitmap2.eraseColor(Color.WHITE)

                    page2.render(
                        bitmap2, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    )

                    newPage2.canvas.drawBitmap(bitmap2, 0f, 0f, Paint())
                    newPDFDocument.finishPage(newPage2)

                    page2.close()

                    if (!bitmap2.isRecycled)
                    {
                        bitmap2.recycle()
                    }
                }

                // Truncating file happens only after every page of both documents has been drawn
                // into newPDFDocument.
                val os = FileOutputStream(file)

                newPDFDocument.writeTo(os)

                newPDFDocument.close()

                pdfRenderer1.close()
                pdfRenderer2.close()

                fileDescriptor1.close()
                fileDescriptor2.close()

                os.close()

            } catch (ex: Exception) {
                throw DSMPDFException("902", ex.message)
            }

            return@withContext Result.OnSuccess(true)

        } catch (ex: Throwable) {
            return@withContext Result.OnError(
                DSMPDFException(
                    "902",
                    ex.message
                )
            )
        }
    }

    /**
     * Renders each page to a PNG named after documentId and the page index in a folder for that
     * document, and returns one DSMPDFPage per page with that image's path as uri. A failure on
     * any page stops the loop. The 911 detail is then replaced by a fixed 912 error, and the
     * renderer is closed in finally.
     */
    override suspend fun populatePages(file: File, documentId: String): Result<List<DSMPDFPage>> = withContext(dispatcher) {


        val pages = mutableListOf<DSMPDFPage>()
        var pdfRenderer: PdfRenderer? = null

        try {

            val context = DSMCore.getInstance().context
            // Both directory helpers return null when the directory cannot be created, which is
            // reported as 911 (and finally as 912).
            val directory = FileUtils.getPageConversionsFileDirectory(context) ?: throw DSMPDFException("911", "Error while creating file directory")
            val filePath = FileUtils.getDirectory(directory, documentId) ?: throw DSMPDFException("911", "Error while creating file directory")

            val fileDirectory: String = filePath.absolutePath

            val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

            pdfRenderer = PdfRenderer(fileDescriptor)

            // The renderer was just created, so the non-null assertion cannot fail here.
            val pageCount = pdfRenderer!!.pageCount

            for (i in 0 until pageCount) {

                val page = pdfRenderer!!.openPage(i)

                var bitmap: Bitmap? = null
                try {
                    bitmap = getPageBitmap(context, page)

                    // For documentId "abc" and page 2 the image is named abc_2.png.
                    val imagePath = documentId + "_" + i + ".png"
                    val tmpFile = File(fileDirectory, imagePath)

                    val width = bitmap.width
                    val height = bitmap.height

                    FileUtils.saveBitmapToFile(bitmap, tmpFile)
                    // Uses the pixel size taken before saving, as width and height will not be
                    // read from bitmap afterwards.
                    BitmapUtils().ensureScale(tmpFile, width, height )


                    // pageRect uses the rendered bitmap size in pixels, while pageWidth and pageHeight
                    // keep the page size in points.
                    val pdfPage = DSMPDFPage(
                        pageIndex = i,
                        pageRect = Rect(0, 0, width, height),
                        pageWidth = page.width,
                        pageHeight = page.height,
                        uri = Uri.parse(tmpFile.absolutePath))

                    pages.add(pdfPage)

                }
                catch (ex: Exception)
                {
                    throw DSMPDFException("911", ex.message ?: "Failed to create Page Bitmap")
                } finally {
                    // Closing the page each time lets the next openPage succeed; recycling frees
                    // the rendered pixels before the next page is rendered.
                    page.close()
                    bitmap?.recycle()
                }
            }

            return@withContext Result.OnSuccess(pages)
        }
        catch(ex: Exception) {

            return@withContext Result.OnError(
              DSMPDFException(
                "912",
                "Failed to create document pages"
              )
            )
        }
        finally {
            // Runs on success and on failure, releasing the renderer opened on file.
            pdfRenderer?.close()
        }
    }

    /**
     * Returns a white-filled bitmap with the page rendered into it; the caller owns it and
     * recycles it. All arithmetic is integer, so each side is rounded down.
     */
    private fun getPageBitmap(context: Context, page: PdfRenderer.Page): Bitmap {

        // Each side is scaled by densityDpi / 240. For example, a 612 x 792 point page at 420 dpi
        // gives 1071 by 1386 pixels.
        val verticalMultiplier = page.width * context.resources.displayMetrics.densityDpi / 240
        val horizontalMultiplier = page.height * context.resources.displayMetrics.densityDpi / 240
        val bitmap = Bitmap.createBitmap(verticalMultiplier, horizontalMultiplier, Bitmap.Config.ARGB_8888)
        // The white fill keeps transparent page areas from staying transparent in the saved PNG.
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

        return bitmap
    }

    companion object {
        /**
         * Chunk size in bytes for the streaming copies in export and combine.
         */
        const val DATA_BUFFER_SIZE = 8192
    }
}
