package com.dalvoza.androidsdk.domain.util

import models.DSUriDetails
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

@Generated
internal object Utils {
    const val FILE_PATH_NAMESPACE = "/docusign/"
    private var TAG = "Utils"

    /**
     * Copy the file from the input location to the receiving file location.
     *
     * @param uri Uri of the file to copy.
     *
     * @return The path of the copy and the length of the source file.
     */
    @Throws(DSEnvelopeException::class)
    internal fun copyFiles(
        uri: String
    ): DSUriDetails {
        // create internal copy of file
        val cont = DSMCore.getInstance().context
        val internalStorage = cont.filesDir.absolutePath
        var outFile: FileOutputStream? = null
        var secureInputStream: FileInputStream? = null

        try {
            val document = File(uri)
            if (!document.exists()) {
                throw DSEnvelopeException(
                    "19",
                    "Error in Document Uri"
                )
            }
            val fileName = document.length()
            val uriString = (internalStorage
                    + FILE_PATH_NAMESPACE
                    + UUID.randomUUID().toString()
                    + ".pdf")
            // create the directory and create empty new file
            val myFile = File(uriString)
            myFile.parentFile?.mkdirs()

            // check whether the document is a valid PDF
            val isPDFFile = PdfUtils.isPDFValid(document)

            // plain copy without encryption
            fun fallbackToNormalStorage() = document.copyTo(myFile)

            // valid PDFs and copies with file encryption disabled are not encrypted
            if (isPDFFile || !DSISharedPreferences(cont).isFileEncryptionEnabled()) {
                fallbackToNormalStorage()
            } else {
                secureInputStream =
                    DSMSecureFile.Builder(cont, document).build().getFileInputStream()
                val secureOutputFile =
                    DSMSecureFile.Builder(cont, myFile).build().getFileOutputStream()
                outFile = secureOutputFile
                secureInputStream?.use { input ->
                    secureOutputFile?.use { output -> input.copyTo(output) }
                }
            }

            return DSUriDetails(uriString, fileName)
        } catch (e: Exception) {
            throw DSEnvelopeException(
                "19",
                "Unable to copy document file. " + e.message
            )
        } finally {
            secureInputStream?.close()
            outFile?.close()
        }
    }
}
