package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.Display
import java.io.IOException

/**
 * A Class to generate the DSDocument Object.
 *
 * @property documentId unique ID of the document
 * @property name name of the document
 * @property uri document file URI
 * @property order position of this document in the envelope
 * @property pages number of pages in the document
 * @property size file size of the document
 * @constructor Creates containing documentId, name, uri, pages, pagesList, includeInDownload and order id(s) of the document.
 *
 */
class DSDocument(
        val documentId: String,
        val name:String,
        val uri: String,
        var pages: Int? = 1
){
    companion object{
        private var TAG = DSDocument::class.java.simpleName
        internal const val CONTENT = "content"
        internal const val FILE_PATH_NAMESPACE = "/docusign/"
    }

    var order: Int? = null

    var size: Long? = null

    var display: Display? = null

    /**
     * list of pages of the document
     */
    var pagesList: List<DSPage>? = null

    var includeInDownload: Boolean? = null

    var supplementalOption: DSSupplementalOptions? = null

    constructor(documentId: String, name:String, uri: String, pages:Int?, order: Int?, size: Long? = null) : this(documentId, name, uri, pages) {
        this.order = order
        this.size = size
    }

    @Throws(IOException::class)
    internal fun isValidPDF(): Boolean {
        return PdfUtils.isPDFDocValid(uri)
    }

    /**
     * A Builder Class to create the DSDocument
     *
     */
    class Builder {

        var documentId: String? = null
        var name: String? = null
        var pages:Int = 1 // number of PDF document pages
        var pagesList: List<DSPage>? = ArrayList()
        var size:Long = 0
        var includeInDownload: Boolean? = null
        var uri: String? = null
        var supplementalOption: DSSupplementalOptions? = null
        var display: Display? = null

        /**
         * Sets the document id for this document. This must be a non-empty string
         * that is unique to this document within the envelope.
         *
         * @param documentId unique identifier for the document within the envelope
         * @return the builder Object
         */
        fun documentId(documentId: String): Builder {
            this.documentId = documentId
            return this
        }

        /**
         * Sets the name of this document. This string appears in DocuSign communications and the signing UI.
         * Make it meaningful.
         *
         * @param name A human friendly identifier for this document. Note the maximum permitted length is 1000 characters.
         * @return the builder Object
         * @throws DSEnvelopeException constraint error code 19
         */
        fun name(name: String): Builder {
            if (name.length > 1000) {
                throw DSEnvelopeException("19",
                        "Document name must be less than 1000 characters in length.")
            }
            this.name = name
            return this
        }

        /**
         * Sets the file path of the physical document that is packaged within the envelope.
         *
         * @param uriInput path of the document file
         * @return the builder Object
         * @throws DSEnvelopeException when the document can't be used
         */
        @Throws(DSEnvelopeException::class)
        fun uri(uriInput: String): Builder {
            try {
                val pdfInfo = PdfUtils.checkPdfCreation(uriInput)
                size = pdfInfo.size
                pages = pdfInfo.pages
                uri = pdfInfo.uri
            } catch (exception: DSMEnvelopeException) {
                throw DSEnvelopeException(exception.errorCode, exception.errorMsg)
            }
            return this
        }

        /**
         * Support for including the document in downloaded signed documents.
         *
         * @param includeInDownload When set to false, the document is omitted from the set of signed documents
         */
        fun includeInDownload(includeInDownload: Boolean) {
            this.includeInDownload = includeInDownload
        }

        /**
         * Specifies that a document is a supplemental document. Can only be set when payments or canDeferRecall are enabled.
         *
         * @param option see DSSupplementalOptions
         */
        fun supplementalOption(option: DSSupplementalOptions) {
            this.supplementalOption = option
        }

        fun display(display: Display) {
            this.display = display
        }

        @JvmOverloads
        fun build(copyFile: Boolean = true): DSDocument {
            if (documentId == null || name.isNullOrEmpty() || uri.isNullOrEmpty() ) {
                throw DSEnvelopeException("19",
                        "documentId, name, and uri are required")
            }

            // Copy the file into the app's /docusign/ folder and update the uri
            if (copyFile) {
                copyFileByUri()
            }

            val document = DSDocument(documentId!!, name!!, uri!!, pages)
            document.size = size

            supplementalOption?.let {
                document.supplementalOption = it
            }

            includeInDownload?.let {
                document.includeInDownload = it
            }

            display?.let {
                document.display = it
            }

            pagesList?.let {
                document.pagesList = it
            }

            return document
        }

        /**
         * [copyFileByUri] will copy the file from the path [uri] to the /docusign/ in the application data and update the [uri]
         */
        @Generated
        @Throws(DSEnvelopeException::class)
        private fun copyFileByUri() {

            val context = DSMCore.getInstance().context
            val appDataPath: String = context.filesDir.absolutePath

            try {
                val inputFile = java.io.File(java.net.URI(this.uri!!))
                if (!inputFile.exists()) return

                val fileName = "$appDataPath$FILE_PATH_NAMESPACE${java.util.UUID.randomUUID()}.pdf"

                val outputFile = java.io.File(fileName)
                outputFile.parentFile?.mkdirs()

                if (PdfUtils.isPDFValid(inputFile)) {
                    // Copy the file as is
                    inputFile.copyTo(outputFile)
                } else {
                    //If encryption is enabled copy the pdf accordingly

                    if (!DSISharedPreferences(context).isFileEncryptionEnabled()) {
                        // Copy the file as is
                        inputFile.copyTo(outputFile)
                    } else {
                        val encryptedInputFile = DSMSecureFile.Builder(context, inputFile)
                                .build()

                        val encryptedOutputFile = DSMSecureFile.Builder(context, outputFile)
                                .build()

                        val inputStream = encryptedInputFile.getFileInputStream()
                        val outputStream = encryptedOutputFile.getFileOutputStream()
                        inputStream.use { input ->
                            outputStream?.use { output ->
                                input?.copyTo(output)
                            }
                        }
                        inputStream?.close()
                        outputStream?.close()
                    }
                }
                //Update the uri of the document
                this.uri = fileName
            } catch (exception: Exception) {
                throw DSEnvelopeException("19", "Unable to copy document file ${exception.message}")
            }

        }
    }
}
