package com.dalvoza.androidsdk.domain.db.repository

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import app.schedule.Schedulers
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Class for handling envelope related db operations
 */
class EnvelopeRepository : IDisposableHandler {
    companion object {
        private val TAG: String = EnvelopeRepository::class.java.simpleName

        /**
         * A failure after the envelope row is inserted leaves that row in place; the exception is
         * logged and passed to the emitter, and success emits the envelope id.
         */
        fun cacheEnvelopeFromApiEmitter(envelope: Envelope, emitter: SingleEmitter<String>) {
            try {
                EnvelopeRepository().cacheEnvelopeFromApi(envelope)
                emitter.onSuccess(envelope.envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }

        /**
         * Download the documents listed for a given envelope
         *
         * @param repository the repository that downloads the documents
         * @param envelope  the envelope whose documents to download
         * @param emitter   SingleEmitter object to emit status to
         **/
        fun cacheEnvelopeForOfflineSigningEmitter(repository: EnvelopeRepository, envelope: Envelope, emitter: SingleEmitter<String>) {
            repository.cacheAllEnvelopeDocumentsFromApi(envelope, emitter)
        }
    }

    @Throws(DSEnvelopeException::class, IOException::class)
    private fun cacheEnvelopeFromApi(envelope: Envelope) {
        // The envelope row is written before its documents and recipients, in that order.
        cacheDSEnvelopeFromApi(envelope)
        cacheDSEnvelopeDocument(envelope.documents, envelope.envelopeId, false)
        // Documents are always passed on, but recipients are cached only when the list is
        // non-null.
        if (envelope?.recipients != null) {
            cacheDSEnvelopeRecipients(envelope.recipients, envelope.envelopeId)
        }
    }

    private fun cacheDSEnvelopeFromApi(envelope: Envelope, downloading: Boolean = false) {
        val envelopeDb = DSMDomain.getInstance().docusignDb?.envelopeDao()
        val supportSigningViaSMS = envelope.is21CFRPart11().toBoolean()
        val createDate = DSMDateUtils.getDate(envelope.createdDateTime)
        val signerCanSignOnMobile = envelope.signerCanSignOnMobile
        val status = if (downloading) DownloadStatus.DOWNLOADING else DownloadStatus.DEFAULT

        val dbEnvelope = DbEnvelope(
                envelopeId = envelope.envelopeId,
                senderEmail = envelope.senderEmail,
                senderName = envelope.senderName,
                senderUserId = envelope.senderUserId,
                signerCanSignOnMobile = signerCanSignOnMobile,
                emailSubject = envelope.emailSubject,
                envelopeDocumentsUri = envelope.documentsUri,
                brandId = envelope.brandId,
                envelopeIdStamping = envelope.envelopeIdStamping,
                completedDate = createDate,
                status = status,
                envelopeTitle = envelope.emailSubject,
                emailBlurb = envelope.emailBlurb,
                envelopeStatus = envelope.status,
                supportSigningViaSMS = supportSigningViaSMS,
                syncStatus = SyncStatus.DEFAULT,
                showPreviewButton = true,
            )
        // With no database instance the insert is skipped silently and no error is raised.
        envelopeDb?.insertEnvelope(dbEnvelope)
    }

    internal fun cacheDSEnvelopeRecipient(dsEnvelopeRecipient: DSEnvelopeRecipient, envelopeId: String) {
        val envelopeRecipientDao = DSMDomain.getInstance().docusignDb?.envelopeRecipientDao()

        val recipient = DbEnvelopeRecipient(
                envelopeId = envelopeId,
                recipientId = dsEnvelopeRecipient.recipientId,
                clientUserId = dsEnvelopeRecipient.clientUserId,
                hostEmail = dsEnvelopeRecipient.hostEmail,
                email = dsEnvelopeRecipient.email,
                firstName = dsEnvelopeRecipient.signerName,
                hostName = dsEnvelopeRecipient.hostName,
                recipientIdGuid = dsEnvelopeRecipient.recipientIdGuid,
                routingOrder = dsEnvelopeRecipient.routingOrder ?: 1,
                status = dsEnvelopeRecipient.status,
                type = dsEnvelopeRecipient.type,
                ipsType = dsEnvelopeRecipient.ipsType,
                signingGroupName = dsEnvelopeRecipient.signingGroupName,
                signingGroupId = dsEnvelopeRecipient.signingGroupId,
                providerName = RecipientUtils.getSignatureProvider(dsEnvelopeRecipient.recipientSignatureProviders),
                deliveryMethod = dsEnvelopeRecipient.deliveryMethod,
                accountEsignId = dsEnvelopeRecipient.offlineAttributes?.accountESignId,
                offlineSigningHash = dsEnvelopeRecipient.offlineAttributes?.offlineSigningHash,
                signedOffline = dsEnvelopeRecipient.signedOffline,
                completedDate = dsEnvelopeRecipient.signedDate,
                note = dsEnvelopeRecipient.note,
                gpsLatitude = dsEnvelopeRecipient.offlineAttributes?.gpsLatitude,
                gpsLongitude = dsEnvelopeRecipient.offlineAttributes?.gpsLongitude,
                deviceModel = dsEnvelopeRecipient.offlineAttributes?.deviceModel,
                deviceName = dsEnvelopeRecipient.offlineAttributes?.deviceName,
                canSignOffline = dsEnvelopeRecipient.canSignOffline,
                signWithPhotoImage = dsEnvelopeRecipient.signWithPhotoImage,
                roleName = dsEnvelopeRecipient.roleName,
                userId = dsEnvelopeRecipient.userId,
                emailBody = dsEnvelopeRecipient.emailBody,
                emailSubject = dsEnvelopeRecipient.emailSubject,
                emailSupportedLanguages = dsEnvelopeRecipient.emailSupportedLanguage,
                eSignAgreement = dsEnvelopeRecipient.eSignAgreement,
                signInEachLocation = dsEnvelopeRecipient.signInEachLocation,
        )

        envelopeRecipientDao?.insertRecipient(recipient)
    }

    /**
     * Cache all the received recipients into offline db
     */
    private fun cacheDSEnvelopeRecipients(
        recipients: List<DSEnvelopeRecipient>?,
        envelopeId: String,
    ) {
        recipients?.let { recipientList ->
            recipientList.forEach { recipient ->
                cacheDSEnvelopeTabs(recipient.tabs, envelopeId)
                cacheDSEnvelopeRecipient(recipient, envelopeId)
            }
        }
    }

    private fun cacheDSRecipients(
        templateDefinition: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        envelopeId: String) {
        // Recipients built from a template definition and envelope defaults go through the same
        // caching path as those received from the API.
        cacheDSEnvelopeRecipients(
            EnvelopeDto()
                .buildRecipients(
                    templateDefinition,
                    envelopeDefaults,
                ),
            envelopeId,
        )
    }

    /**
     * Downloads an envelope document
     */
    private fun cacheDocumentSingle(envelope: Envelope, document: DSDocument): Single<Any> {
        // Setup failures, such as obtaining the auth user, are reported as a DSEnvelopeException
        // with code "700" instead of escaping the Single.
        return Single.create { emitter ->
            try {
                val envelopeService = EnvelopeDocumentsService()
                val authUser = AuthUtils.getAuthUser()
                envelopeService
                    .getEnvelopeDocument(
                        authUser.user.accountId,
                        envelope.envelopeId,
                        document.documentId.toString(),
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(cacheDocumentSingleObserver(emitter, envelope, authUser, document,this))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while downloading envelope document $e")
                // The message carries the original exception text so the cause is not lost.
                emitter.onError(
                    DSEnvelopeException("700", "Error in downloading envelope document ${e.message}"),
                )
            }
        }
    }

    internal fun cacheEnvelopeDocument(
        envelopeId: String,
        document: Document,
    ) {
        val context = DSMCore.getInstance().context
        // With no byte stream nothing is written and no row is inserted.
        val dbInputStream = document.byteStream ?: kotlin.run {
            DSMLog.e(TAG, "There is no data in the document")
            return
        }
        // Only the exact lowercase type "pdf" is accepted; "PDF" is rejected.
        if (document.type != "pdf") {
            DSMLog.e(TAG, "Invalid document type - " + document.type)
            return
        }

        var dbFileStream: FileOutputStream? = null
        try {
            val cacheDirPath = context.filesDir?.absolutePath
            // Without a files directory nothing is written and this method does not assign a path.
            if (cacheDirPath == null) {
                DSMLog.e(TAG, "CacheDirPath is null.")
            } else {
                val path = cacheDirPath +
                    "/" + document.accountId +
                    "/" + document.templateId +
                    "/" + document.documentId +
                    "/" + document.name +
                    "." + document.type
                val dbFile = File(path)
                // The path is built from document fields, so it is checked before anything is
                // deleted or written; the thrown IOException is caught below, leaving no file and
                // no database row.
                if (!isInsideDirectory(File(cacheDirPath), dbFile)) {
                    throw IOException("Invalid document path")
                }
                // Any earlier copy at the same path is removed first so the new bytes replace it
                // rather than follow it.
                dbFile.delete()
                // Make sure that all the directories in the path are created
                dbFile.parentFile?.mkdirs()

                // Determine whether original PDF files should be encrypted or not based on the DSMFileEncryption setting
                dbFileStream = if(PdfUtils.isPDFValid(dbFile)) {
                    dbFile.createNewFile()
                    dbFile.outputStream()
                } else if (DSISharedPreferences(context).isFileEncryptionEnabled) {
                    DSMSecureFile.Builder(context, dbFile)
                            .build().fileOutputStream
                } else {
                    dbFile.createNewFile()
                    dbFile.outputStream()
                }

                // Read all bytes from inputStream and write them out
                val buffer = ByteArray(1024 * 8)
                while (true) {
                    val bytesRead = dbInputStream.read(buffer)
                    // read returns -1 only at end of stream; a zero-byte document writes nothing
                    // but still sets the path.
                    if (bytesRead == -1) {
                        break
                    }
                    dbFileStream?.write(buffer, 0, bytesRead)
                }
                dbFileStream?.flush()
                // The path is assigned only after every byte has been written and flushed, so an
                // exception during the copy skips this step.
                document.uri = path
            }
        } catch (e: Exception) {
            e.message?.let { DSMLog.e(TAG, it) }
        } finally {
            // Both streams are closed whether the copy succeeded or threw.
            dbFileStream?.close()
            dbInputStream.close()
        }

        // Only cache if the download was successful
        document.uri?.let {
            val envelopeDocumentDb = DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
            // The local file path goes into uri while documentUri stays null; a missing size is
            // stored as 0.
            val docEntity =
                DbEnvelopeDocument(
                    envelopeId = envelopeId,
                    documentId = document.documentId,
                    documentUri = null,
                    documentName = document.name,
                    documentGlobalOrder = document.order,
                    documentPages = document.pages,
                    supplementalOption = document.supplementalOption?.option,
                    documentSize = document.size?.toLong() ?: 0L,
                    uri = document.uri!!,
                    includeInDownload = document.includeInDownload,
                    display = document.display?.display,
                )
            envelopeDocumentDb?.insertDocument(docEntity)
        }
    }

    private fun isInsideDirectory(base: File, file: File): Boolean {
        // Canonical paths resolve "..", "." and symbolic links, so a document name or id
        // containing "../" is judged by where it actually lands.
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        // The separator is appended so that a sibling such as "files2" does not match a base of
        // "files", and the base directory itself is rejected; only paths strictly below it pass.
        return filePath.startsWith(basePath + File.separator)
    }

    private fun cacheRecipientConsumerDisclosureSingle(envelope: Envelope, recipient: DSEnvelopeRecipient): Single<String> {
        return Single.create { emitter ->
            try {
                val authUser = AuthUtils.getAuthUser()
                val envelopeService = EnvelopeService()
                envelopeService
                    .getRecipientConsumerDisclosure(
                            authUser.user.accountId,
                            envelope.envelopeId,
                            recipient.recipientId.toString(),
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(
                            cacheRecipientConsumerDisclosureObserver(recipient, this, envelope, emitter))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while downloading recipient consumer disclosure $e")
                // Disclosure failures use code "703", separate from the "700" used for document
                // downloads.
                emitter.onError(DSEnvelopeException("703", "Error while downloading recipient consumer disclosure ${e.message}"))
            }
        }
    }

    private fun mapToConsumerDisclosure(envelope: Envelope, dsRecipient: DSEnvelopeRecipient) : String {
        DSMLog.d(TAG, "Downloading consumerDisclosure with envelope: " + envelope.envelopeId + " document: " + dsRecipient.recipientId)
        // blockingGet blocks the calling thread until the disclosure request finishes and rethrows
        // its error, so this must not run on a thread that has to stay responsive.
        return cacheRecipientConsumerDisclosureSingle(envelope, dsRecipient).blockingGet()
    }

    private fun onConsumerDisclosureDownloaded(emitter: SingleEmitter<Envelope>, envelope: Envelope, consumerDisclosure: List<String>) {
        DSMLog.d(TAG, "Envelope Recipients Consumer Disclosure downloaded successfully")
        emitter.onSuccess(envelope)
    }

    private fun onConsumerDisclosureError(envelopeRepository: EnvelopeRepository, envelope: Envelope, emitter: SingleEmitter<Envelope>, error: Throwable) {
        DSMLog.e(TAG, "Exception while downloading Envelope Recipient's Consumer Disclosure " + error.message)
        // The stored download status is set to FAILED before the error is emitted, so subscribers
        // reacting to the error read the updated state.
        envelopeRepository.updateDbEnvelopeDownloadStatus(
                envelope,
                DownloadStatus.FAILED)
        // The original error message is kept in the exception.
        emitter.onError(DSEnvelopeException("703", error.message))
    }
}
