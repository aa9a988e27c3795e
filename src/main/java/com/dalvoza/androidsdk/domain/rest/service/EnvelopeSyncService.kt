/*
 * Sends offline-signed envelope data to the server as multipart requests through EnvelopeSyncApi
 * and returns each response as a Single. One path creates a new envelope. It changes the passed
 * envelope, serializes it to JSON, streams each document file from disk (plain or through
 * DSMSecureFile), and adds signature, initials and photo images. The other path updates an
 * existing envelope. It sends only recipients that signed offline with a non-empty signing hash,
 * plus their tab images, which are added through addTabValueToMultipartTabsList. Each method first
 * builds the common headers with a fresh trace token and adds the authentication header, then
 * passes the API call to wrapSingle.
 */
package com.dalvoza.androidsdk.domain.rest.service

import okhttp3.Headers.Companion.headersOf

import io.reactivex.Single
import android.graphics.Bitmap
import android.webkit.MimeTypeMap
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeSyncApi
import com.dalvoza.androidsdk.domain.rest.util.RequestBodyUtil
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID

class EnvelopeSyncService : DSMRetrofitService() {

    /**
     * Builds the Retrofit proxy from the custom Retrofit instance registered under the given id.
     * It is called inside the block handed to wrapSingle.
     */
    private fun getEnvelopeSyncApi(customRetrofitId: Long): EnvelopeSyncApi {
        val customRetrofit = getDSCustomRetrofit(customRetrofitId)
        return customRetrofit.create(EnvelopeSyncApi::class.java)
    }

    /**
     * Validity is decided entirely by AuthUtils. This service adds no check of its own.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    /**
     * This method changes the caller's envelope in place: the id is cleared, the sent date is set
     * and offline signers are moved to routing order 1. FileNotFoundException can come from
     * opening a document stream, and UnsupportedEncodingException from URL-encoding a document
     * name. Opened streams are closed here only if building the document parts throws. On success
     * they are passed into the request bodies.
     */
    @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    fun createEnvelopeWithSignInitialImage(
        accountId: String,
        envelope: DSEnvelope,
        customRetrofitId: Int
    ): Single<okhttp3.ResponseBody> {

        val context = DSMCore.getInstance().context

        // Get the trace token for the API request.
        val traceToken = UUID.randomUUID().toString()

        // Get the list of required headers to include with the API request.
        val apiRequestHeaders = DSMUtils.getCommonApiHeaders(context, traceToken)

        // Get the authentication header for the API request.
        val authenticationHeader = AuthUtils.getAuthenticationHeader()

        // The authentication entry is written after the common headers, so it replaces any common
        // header with the same name.
        apiRequestHeaders[authenticationHeader.first] = authenticationHeader.second

        // Set the envelope Id to empty as a new envelope is going to be created while syncing.
        envelope.envelopeId = ""
        // This must be set before the conversion below so that the JSON carries today's date.
        envelope.sentDateTime = DSMDateUtils.getTodaysDate()

        // Every recipient with signedOffline == true gets routing order 1. For example, offline
        // signers at orders 2 and 3 both become 1. Recipients whose flag is false or null keep
        // their order.
        envelope.recipients?.forEach {
            if (it.signedOffline == true) {
                it.routingOrder = 1
            }
        }

        val gson = DSMUtils.getGson()
        // The JSON is built from the already changed envelope, so it includes the empty id, the
        // new date and the rewritten routing orders.
        val updateEnvelopeJson = gson.toJson(
            EnvelopeUtils.convertEnvelopeToEnvelopeRequest(
                envelope = envelope
            )
        )

        val documentParts = ArrayList<MultipartBody.Part>()
        val signatureParts = ArrayList<MultipartBody.Part>()
        // Every stream opened in the loop is recorded here so it can be closed if a later document
        // throws.
        val openedInputs = mutableListOf<FileInputStream>()

        // Add documents sections of the body
        try {
        // A null document list produces no document parts. A document whose file is missing is
        // logged and skipped, and the request is still built without it.
        envelope.documents?.forEach {

            var fileInputStream: FileInputStream? = null
            val document = File(it.uri)
            if (!document.exists()) {
                DSMLog.e(TAG, "Error in retrieving the file using document uri")
                return@forEach
            }
            // Files that pass the PDF check are read as they are. Other files are read through
            // DSMSecureFile when file encryption is enabled in preferences, and are read raw
            // otherwise.
            if (PdfUtils.isPDFValid(document)) {
                fileInputStream = FileInputStream(document)
            } else {
                if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    try {
                        val secureFile =
                                    DSMSecureFile.Builder(context, document)
                                        .build()
                        fileInputStream = secureFile.getFileInputStream()
                    } catch (e: Exception) {
                        DSMLog.e(
                            TAG,
                            "Error in retrieving file Input stream:",
                            e
                        )
                        // If the secure stream cannot be built, the file's raw bytes are sent
                        // instead.
                        fileInputStream = FileInputStream(document)
                    }
                } else {
                    fileInputStream = FileInputStream(document)
                }
            }

            // The stream is recorded before its part is built, so a failure while encoding the
            // name still closes it.
            fileInputStream?.let { stream -> openedInputs.add(stream) }
            if (document.exists() && fileInputStream != null) {

                    // The media type comes from the uri's extension. An unknown extension gives an
                    // empty string, and toMediaTypeOrNull turns that into null. The part header
                    // URL-encodes the name and appends ".pdf", so a document named "My Doc" with
                    // id 3 is sent as filename="My+Doc.pdf" with documentId="3".
                    val requestBody = RequestBodyUtil.create(
                        (it.uri.getMimeType() ?: "").toMediaTypeOrNull(),
                        fileInputStream
                    )

                    // Add document as a document part
                    documentParts.add(
                        MultipartBody.Part.create(
                            headersOf(
                                "Content-Disposition",
                                "file; filename=\"" + URLEncoder.encode(
                                    it.name,
                                    "utf-8"
                                ) + ".pdf\"; " +
                                        "fileExtension=\"pdf\"; documentId=\"" + it.documentId + "\""
                            ),
                            requestBody
                        )
                    )

            } else {
                DSMLog.e(TAG, "Error in retrieving the file using document uri")
            }

        }
        } catch (e: Exception) {
            // Close errors are logged and swallowed so that the original exception is the one
            // rethrown.
            openedInputs.forEach { stream ->
                try {
                    stream.close()
                } catch (closeError: Exception) {
                    DSMLog.e(TAG, "Error in closing file Input stream:", closeError)
                }
            }
            throw e
        }

        // Only recipients with signedOffline == true add images. Every SIGNATURE and INITIALS tab
        // whose value decodes to bytes becomes a PNG part keyed by its tabId, so three filled
        // signature tabs give three parts. Tabs with a null or undecodable value are skipped.
        envelope.recipients?.forEach {
            // Check if this recipient has signed offline.
            if (it.signedOffline == true) {
                // Add the signature and initials tab images as parts.
                    it.tabs?.filterTo(ArrayList<DSTab>()) { tab ->
                        tab.type == DSTabType.SIGNATURE || tab.type == DSTabType.INITIALS
                    }?.map { tab ->
                        tab.value?.let { value ->
                            BitmapUtils.stringToBytes(value)?.let { bytes ->
                                signatureParts.add(
                                    MultipartBody.Part.create(
                                        headersOf(
                                            "Content-Disposition",
                                            "file; tabId=\"${tab.tabId}\""
                                        ),
                                        RequestBody.create(
                                            "image/png".toMediaTypeOrNull(),
                                            bytes
                                        )
                                    )
                                )
                            }
                        }
                    }

                    // SignWithPhoto case
                    it.signWithPhotoImage?.let { bitmap ->
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        // The photo is compressed in memory as a JPEG at quality 100 and sent as a
                        // part keyed by recipientId instead of tabId.
                        bitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            byteArrayOutputStream
                        )
                        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
                        val requestBody = RequestBody.create(
                            "image/jpeg".toMediaTypeOrNull(),
                            byteArray
                        )
                        signatureParts.add(
                            MultipartBody.Part.create(
                                headersOf(
                                    "Content-Disposition",
                                    "file; recipientId=\"${it.recipientId}\""
                                ),
                                requestBody
                            )
                        )
                    }
                }
        }

        // The envelope JSON goes as an application/json body, and the document and signature part
        // lists follow it. If no documents or images were added, the lists are empty.
        val singleResponse = wrapSingle(
            TAG,
            traceToken
        ) {  getEnvelopeSyncApi(customRetrofitId.toLong())
                .createEnvelopeWithSignInitialImage(
                    apiRequestHeaders,
                    accountId,
                    RequestBody.create("application/json".toMediaTypeOrNull(), updateEnvelopeJson),
                    documentParts,
                    signatureParts
                )
        }

        return singleResponse

    }

    /**
     * Unlike the create path, this method keeps the existing envelope id, attaches no documents,
     * and does not change the envelope. A recipient is synced only when signedOffline == true and
     * offlineAttributes has a non-empty offlineSigningHash. Other recipients are left out of both
     * the JSON and the image parts.
     */
    fun updateEnvelopeWithRecipientAndTabs(
        accountId: String,
        envelope: DSEnvelope,
        customRetrofitId: Int
    ): Single<okhttp3.ResponseBody> {

        val context = DSMCore.getInstance().context

        // Get the trace token for the API request.
        val traceToken = UUID.randomUUID().toString()

        // Get the list of required headers to include with the API request.
        val apiRequestHeaders = DSMUtils.getCommonApiHeaders(context, traceToken)

        // Get the authentication header for the API request.
        val authenticationHeader = AuthUtils.getAuthenticationHeader()

        apiRequestHeaders[authenticationHeader.first] = authenticationHeader.second

        // This list is filled during the image loop and serialized afterwards, so the JSON and the
        // parts cover the same recipients.
        val recipientsToBeSynced = ArrayList<DSEnvelopeRecipient>()
        val signatureParts = ArrayList<MultipartBody.Part>()

        envelope.recipients?.forEach {
            val offlineAttributes = it.offlineAttributes
            // Check if this recipient has signed offline.
            if (it.signedOffline == true && offlineAttributes?.offlineSigningHash?.isNotEmpty() == true) {

                // Sync only the recipients who have done offline signing.
                recipientsToBeSynced.add(it)

                // These flags limit each recipient to its first signature and first initials image
                // that was actually added. This holds unless sign-in-each-location is enabled,
                // either by the preference or by the recipient's own flag, in which case every tab
                // is tried.
                var isSigningSignatureAdded = false
                var isSigningInitialsAdded = false

                // Add the signature and initials tab images as parts.
                    it.tabs?.forEach { tab ->
                        when (tab.type) {
                            DSTabType.SIGNATURE -> {
                                // Example with the setting off and three signature tabs whose
                                // values are empty, valid and valid. The first fails the condition
                                // and is never tried. The second is added and sets the flag, and
                                // the third is then skipped. A value made only of spaces passes
                                // this check but fails the helper's trim check, so the flag stays
                                // false.
                                if ((!isSigningSignatureAdded && !tab.value.isNullOrEmpty()) ||
                                    DSISharedPreferences(context).isSignInEachLocationEnabled() ||
                                    it.signInEachLocation == true
                                ) {
                                    isSigningSignatureAdded = addTabValueToMultipartTabsList(tab, signatureParts)
                                }
                            }
                            DSTabType.INITIALS -> {
                                if ((!isSigningInitialsAdded && !tab.value.isNullOrEmpty()) ||
                                    DSISharedPreferences(context).isSignInEachLocationEnabled() ||
                                    it.signInEachLocation == true
                                ) {
                                    isSigningInitialsAdded = addTabValueToMultipartTabsList(tab, signatureParts)
                                }
                            }
                            else -> {
                            }
                        }
                    }

                // SignWithPhoto case
                it.signWithPhotoImage?.let { bitmap ->
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // The JPEG photo is keyed by recipientId, in the same way as in the create
                    // path.
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        byteArrayOutputStream
                    )
                    val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
                    val requestBody = RequestBody.create(
                        "image/jpeg".toMediaTypeOrNull(),
                        byteArray
                    )
                    signatureParts.add(
                        MultipartBody.Part.create(
                            headersOf(
                                "Content-Disposition",
                                "file; recipientId=\"${it.recipientId}\""
                            ),
                            requestBody
                        )
                    )
                }
            }
        }

        // Built only after the loop, from the filtered recipients and the current envelope id. If
        // no recipient qualifies, an empty recipient list and no parts are still sent.
        val updateRecipientsJson = DSMUtils.getGson().toJson(
            EnvelopeDto().buildRecipientsToApi(
                envelopeId = envelope.envelopeId,
                recipientList = recipientsToBeSynced
            )
        )

        // The path carries the envelope id, and the body holds the recipients JSON plus the
        // collected image parts.
        val singleResponse = wrapSingle(
            TAG,
            traceToken
        ) { getEnvelopeSyncApi(customRetrofitId.toLong())
                .updateEnvelopeWithRecipientAndTabs(
                    apiRequestHeaders,
                    accountId,
                    envelope.envelopeId,
                    RequestBody.create("application/json".toMediaTypeOrNull(), updateRecipientsJson),
                    signatureParts
                )
        }

        return singleResponse

    }

    /**
     * Returns true only when a part was added. That needs a value that is non-null, not blank
     * after trimming, and decodable by BitmapUtils.stringToBytes. The part is appended to the
     * caller's list as a PNG keyed by tabId, and a false result adds nothing.
     */
    private fun addTabValueToMultipartTabsList(tab: DSTab, signatureParts: ArrayList<MultipartBody.Part>): Boolean {
        val base64Image = tab.value
        var iscurrentTabSigning = false
        if (base64Image != null && base64Image.trim().isNotEmpty()) {
            val bytes = BitmapUtils.stringToBytes(base64Image)
            if (bytes != null) {
                signatureParts.add(
                    MultipartBody.Part.create(
                        headersOf(
                            "Content-Disposition",
                            "file; tabId=\"${tab.tabId}\""
                        ),
                        RequestBody.create(
                            "image/png".toMediaTypeOrNull(),
                            bytes
                        )
                    )
                )
                iscurrentTabSigning = true
            }
        }
        return iscurrentTabSigning
    }

    /**
     * Takes the extension from the string with MimeTypeMap and looks up its MIME type, so
     * "/files/doc.pdf" gives "application/pdf". An unknown or missing extension gives null.
     */
    private fun String.getMimeType(): String? {
        return MimeTypeMap.getFileExtensionFromUrl(this)?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }
    }

    companion object {

        /**
         * Used as the log tag and passed to wrapSingle with each request.
         */
        private val TAG = EnvelopeSyncService::class.java.simpleName
    }
}
