package com.dalvoza.androidsdk.domain.db.repository

import a2.Single
import a2.SingleEmitter
import android.annotation.SuppressLint
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.EnvelopePair
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSPage
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import java.net.URI
import java.util.UUID

/**
 * Reads cached envelopes from the local database and writes them into it. Each loader fills one
 * shared EnvelopePair and signals errors on the caller's emitter.
 */
internal class EnvelopeRepository : IDisposableHandler {

    fun getCacheEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        return Single.create { emitter ->
            try {
                // An existing envelope is cached under its own envelopeId, and that same ID is
                // emitted on success.
                EnvelopeRepository().cacheEnvelope(
                    envelope,
                    envelope.envelopeId
                )
                emitter.onSuccess(
                    envelope.envelopeId
                )
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }

    fun getCacheTemplateSingle(template: DSTemplateDefinition, documentUri: URI, position: DSDocumentInsertAtPosition): Single<String> {
        return Single.create { emitter ->
            try {
                // Templates have no envelope ID yet, so a random UUID becomes the local ID. The
                // Single emits it so callers can look the envelope up again.
                val envelopeId = UUID.randomUUID().toString()
                EnvelopeRepository().cacheEnvelope(template, documentUri, position, envelopeId)
                emitter.onSuccess(envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }

    fun getCacheEnvelopeSingle(template: DSTemplateDefinition, envelopeDefaultFields: DSEnvelopeDefaults, documentUri: URI, position: DSDocumentInsertAtPosition): Single<String> {
        return Single.create { emitter ->
            try {
                // Same as the template-only variant: the emitted ID is a fresh random UUID under
                // which the envelope was cached.
                val envelopeId = UUID.randomUUID().toString()
                EnvelopeRepository().cacheEnvelope(template, envelopeDefaultFields, documentUri, position, envelopeId)
                emitter.onSuccess(envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }

    fun getCachedEnvelopeLiteSingle(envelopeId: String): Single<DSEnvelope> {
        return Single.create { emitter ->
            val envelope = DSEnvelope(envelopeId)
            val pair = EnvelopePair(envelope, false)
            // The helpers report failure through pair.isError after calling emitter.onError.
            // Checking the flag keeps a second terminal signal (onSuccess after onError) from
            // going to the same emitter.
            getCachedEnvelopeById(envelopeId, emitter, pair)
            // This check only works if the DAO callbacks have already run by the time
            // getCachedEnvelopeById returns. Otherwise isError is still false and the envelope is
            // emitted before its fields are filled in.
            if (pair.isError) {
                return@create
            }

            // Only the envelope row is loaded here. Recipients, custom fields, pages and documents
            // stay unset in this lite variant.
            emitter.onSuccess(pair.envelope)
        }
    }

    /**
     * The Disposable returned by subscribe is discarded, hence the suppression. The result is
     * handed over only through the emitter and pair.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeById(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        // A null database or a null DAO both lead to the "not found" error below.
        val dao = DSMDomain.instance.docusignDb?.envelopeDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "7",
                    "Envelope's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        // A null row is reported as error "3", so the lite load fails instead of emitting a bare
        // DSEnvelope holding only its ID.
        dao.getEnvelopeById(envelopeId)
            .subscribe({
                // Report an error if it's null
                if (it == null) {
                    val e = DSEnvelopeException("3", "Envelope not found in the DB")
                    emitter.onError(e)
                    pair.isError = true
                    return@subscribe
                }

                pair.envelope.apply {
                    createdDateTime = it.createdDateTime
                    documentsUri = it.documentsUri
                    downloadStatus = it.downloadStatus
                    envelopeName = it.envelopeName
                    emailBlurb = it.emailBlurb
                    emailSubject = it.emailSubject
                    brandId = it.brandId
                    envelopeIdStamping = it.envelopeIdStamping
                    hasServerAssignedId = it.hasServerAssignedId
                    // Status goes through setStatus rather than a property assignment.
                    setStatus(it.status)
                    syncStatus = it.syncStatus
                    transactionId = it.transactionId
                    // A null retry count is read as 0.
                    syncRetryCount = it.syncRetryCount?.toInt() ?: 0
                    documentsCombinedUri = it.documentsCombinedUri
                    senderUserId = it.senderUserId
                    senderEmail = it.senderEmail
                    senderName = it.senderName
                    combinedDocumentId = it.combinedDocumentId
                    combinedDocumentUri = it.combinedDocumentUri
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeRecipients(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeRecipientDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "8",
                    "Envelope Recipient's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        dao.getEnvelopeRecipients(envelopeId)
            .subscribe({ recipients ->
                if (!recipients.isNullOrEmpty()) {
                    val recipientList: MutableList<DSEnvelopeRecipient> =
                        mutableListOf<DSEnvelopeRecipient>()
                    for (dbRecipient in recipients) {
                        val builder = DSEnvelopeRecipient.Builder()
                        // Validation is off while rebuilding from the DB. Null name, email, host
                        // and role columns become empty strings rather than failing the build.
                        builder.setValidate(false)
                        val recipient = builder.recipientId(dbRecipient.recipientId)
                            .signerName(dbRecipient.name ?: "")
                            .signerEmail(dbRecipient.email ?: "")
                            .hostName(dbRecipient.hostName ?: "")
                            .hostEmail(dbRecipient.hostEmail ?: "")
                            .type(dbRecipient.type)
                            .routingOrder(dbRecipient.routingOrder)
                            .roleName(dbRecipient.roleName ?: "")
                            .build()
                        recipient.status = dbRecipient.status
                        recipient.canSignOffline = dbRecipient.canSignOffline
                        recipient.clientUserId = dbRecipient.clientUserId
                        recipient.deliveryMethod = dbRecipient.deliveryMethod
                        recipient.signedDate = dbRecipient.signedDateTime
                        recipient.signedOffline = dbRecipient.signedOffline
                        recipient.note = dbRecipient.note
                        recipient.emailBody = dbRecipient.emailBody
                        recipient.emailSubject = dbRecipient.emailSubject
                        recipient.emailSupportedLanguage = dbRecipient.emailSupportedLanguage
                        recipient.canSignOffline = dbRecipient.canSignOffline
                        recipient.signInEachLocation = dbRecipient.signInEachLocation
                        recipient.offlineAttributes = DSOfflineAttributes(
                            dbRecipient.gpsLatitude,
                            dbRecipient.gpsLongitude,
                            dbRecipient.deviceModel,
                            dbRecipient.deviceName,
                            dbRecipient.accountESignId,
                            dbRecipient.offlineSigningHash
                        )
                        recipient.recipientIdGuid = dbRecipient.recipientIdGuid
                        recipient.signingGroupId = dbRecipient.signingGroupId
                        recipient.signingGroupName = dbRecipient.signingGroupName
                        recipient.ipsType = dbRecipient.ipsType
                        recipient.recipientSignatureProviders =
                            RecipientUtils.getSignatureProviderList(dbRecipient.recipientSignatureProvider)
                        recipient.userId = dbRecipient.userId
                        recipient.eSignAgreement = dbRecipient.eSignAgreement
                        recipient.signWithPhotoImage = dbRecipient.signWithPhotoImage

                        // Tabs are loaded per recipient through the same emitter and pair. The
                        // first failure stops the loop before line 215, so
                        // pair.envelope.recipients is never set for a partly read list.
                        getCachedEnvelopeTabs(recipient.recipientId, envelopeId, emitter, recipient, pair)
                        if (pair.isError) {
                            return@subscribe
                        }
                        recipientList.add(recipient)
                    }
                    pair.envelope.recipients = recipientList
                } else {
                    emitter.onError(
                        DSEnvelopeException(
                            "4",
                            "No recipients are found in the DB for this envelope"
                        )
                    )
                    pair.isError = true
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Recipients table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeCustomFields(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeCustomFieldsDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "13",
                    "Envelope CustomField's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        dao.getEnvelopeCustomFields(envelopeId)
            .subscribe({ customFields ->
                if (!customFields.isNullOrEmpty()) {
                    val listCustomFields: MutableList<DSListCustomField> =
                        mutableListOf<DSListCustomField>()
                    val textCustomFields: MutableList<DSTextCustomField> =
                        mutableListOf<DSTextCustomField>()
                    for (cus in customFields) {
                        when (cus.type) {
                            CustomFieldType.LIST -> {
                                listCustomFields.add(
                                    DSListCustomField(
                                        cus.fieldId,
                                        cus.name,
                                        cus.value,
                                        cus.listItems,
                                        cus.required,
                                        cus.show
                                    )
                                )
                            }
                            CustomFieldType.TEXT -> {
                                textCustomFields.add(
                                    DSTextCustomField(
                                        cus.fieldId,
                                        cus.name,
                                        cus.value,
                                        cus.required,
                                        cus.show
                                    )
                                )
                            }
                        }
                    }

                    // Rows whose type is neither LIST nor TEXT are dropped. If nothing remains,
                    // customFields is not replaced with an empty DSCustomFields.
                    if (listCustomFields.isNotEmpty() || textCustomFields.isNotEmpty()) {
                        pair.envelope.customFields = DSCustomFields(listCustomFields, textCustomFields)
                    }
                } else {
                    DSMLog.d(TAG, "There are no custom fields")
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Recipients table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopePages(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopePageDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "42",
                    "Envelope Page's data access object not found"
                )
            )
            pair.isError = true
            return
        }

        dao.getEnvelopeDocumentPages(envelopeId)
            .subscribe({ pages ->
                if (!pages.isNullOrEmpty()) {
                    val documentPages = ArrayList<DSPage>(pages.size)
                    pages.forEach { page ->
                        documentPages.add(
                            DSPage(
                                pageId = page.pageId,
                                pageWidth = page.pageWidth,
                                pageHeight = page.pageHeight,
                                data = null,
                                pageUri = page.uri,
                                bitmapWidth = page.bitmapWidth,
                                bitmapHeight = page.bitmapHeight
                            )
                        )
                    }
                    pair.envelope.combinedDocumentPages = documentPages
                }
            }, {
                // Page read errors are only logged. The emitter is not signalled and isError stays
                // false, so missing pages never fail the load.
                DSMLog.e(TAG, "Error retrieving from Envelope Pages table - ${it.message}", it)
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeDocuments(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeDocumentDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "11",
                    "Envelope Document's data access object not found")
            )
            pair.isError = true
            return
        }

        dao.getEnvelopeDocuments(envelopeId)
            .subscribe({
                if (!it.isNullOrEmpty()) {
                    val documentList = ArrayList<DSDocument>(it.size)
                    it.forEach { document ->
                        documentList.add(
                            DSDocument.Builder().documentId(document.documentId)
                                .name(document.name).apply { uri = document.uri }.build(false)
                                .apply {
                                    pages = document.pages
                                    order = document.order
                                    size = document.size
                                }
                        )

                    }
                    pair.envelope.documents = documentList
                } else {
                    emitter.onError(
                        DSEnvelopeException(
                            "12",
                            "No documents are found in the DB for this envelope"
                        )
                    )
                    pair.isError = true
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Documents table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    companion object {
        /**
         * The simple class name is used as the log tag for every DSMLog call in this file.
         */
        internal val TAG = EnvelopeRepository::class.java.simpleName
    }
}
