package com.dalvoza.androidsdk.domain.db.repository

import a2.Single
import a2.SingleEmitter
import android.annotation.SuppressLint
import app.scheduler.AndroidSchedulers
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.EnvelopePair
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopePage
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.EnvelopeExceptionErrorCodes
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.Constants
import com.dalvoza.androidsdk.util.EnvelopeStatus
import java.io.File
import java.io.FileOutputStream
import app.schedule.Schedulers

/**
 * Reads envelopes and their recipients, tabs, documents, pages and custom fields from the local
 * database into DS models. It also downloads an envelope's combined PDF and writes document
 * streams to app storage.
 */
class EnvelopeRepository : IDisposableHandler {

    companion object {
        /**
         * Log tag shared by every log call in this repository.
         */
        internal val TAG = EnvelopeRepository::class.java.simpleName
    }

    /**
     * Builds the envelope step by step into one shared EnvelopePair. Each helper reports its own
     * failure through the emitter and sets isError. The flag is checked after every step so that
     * later steps are skipped and onSuccess is not called once an error has been emitted.
     */
    fun getCachedEnvelopeSingle(
        envelopeId: String,
        loadDocuments: Boolean = false,
        skipRemoteDocuments: Boolean = false
    ): Single<DSEnvelope> = Single.create { emitter ->
        val envelopePair = EnvelopePair(DSEnvelope(envelopeId), false)
        // This step must run first because it replaces the placeholder envelope. Later steps
        // attach recipients, documents and pages to the envelope it creates.
        getCachedEnvelopeById(envelopeId, emitter, envelopePair)
        if (envelopePair.isError) {
            return@create
        }
        getCachedEnvelopeRecipients(envelopeId, emitter, envelopePair)
        if (envelopePair.isError) {
            return@create
        }
        // Documents, pages and custom fields are read when asked for, when skipping is off,
        // or when the envelope has no server-assigned id
        if (loadDocuments || !skipRemoteDocuments || envelopePair.envelope.hasServerAssignedId == false) {
            getCachedEnvelopeDocuments(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
            getCachedEnvelopePages(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
            getCachedEnvelopeCustomFields(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
        }
        emitter.onSuccess(envelopePair.envelope)
    }

    /**
     * A null result covers both a missing database or DAO and no stored row for this id. Both
     * cases end the chain with ENVELOPE_UNKNOWN_ERROR.
     */
    private fun getCachedEnvelopeById(
        envelopeId: String, envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair
    ) {

        val dbEnvelope = DSMDomain.getInstance().docusignDb?.envelopeDao()?.getEnvelope(envelopeId)
        if (dbEnvelope == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    EnvelopeExceptionErrorCodes.ENVELOPE_UNKNOWN_ERROR,
                    "Envelope DB data access object not found"
                )
            )
            envelopePair.isError = true
            return
        }

        // Nullable stored flags default to false here. An envelope saved without them therefore
        // reads back as not server-assigned, not signable on mobile and not dirty.
        envelopePair.envelope = DSEnvelope(
            envelopeId = dbEnvelope.envelopeId,
            status = dbEnvelope.status,
            envelopeLocation = dbEnvelope.location,
            sentDateTime = dbEnvelope.sentDate,
            completedDateTime = dbEnvelope.completedDate,
            declinedDateTime = dbEnvelope.declinedDate,
            hasServerAssignedId = dbEnvelope.hasServerAssignedId ?: false,
            emailSubject = dbEnvelope.subject,
            signerCanSignOnMobile = dbEnvelope.signerCanSignOnMobile ?: false,
            isDirty = dbEnvelope.isDirty ?: false,
            brandId = dbEnvelope.brandId,
            envelopeIdStamping = dbEnvelope.envelopeIdStamping
        )
    }

    /**
     * Loads every recipient and then loads each recipient's tabs. An envelope with no stored
     * recipients is treated as an error rather than an empty result.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeRecipients(
        envelopeId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair
    ) {
        val dbEnvelopeRecipientDao =
            DSMDomain.getInstance().docusignDb?.envelopeRecipientDao()
        if (dbEnvelopeRecipientDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    EnvelopeExceptionErrorCodes.ENV_RECIPIENT_DAO,
                    "DB Envelope Recipient Dao is null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Get Recipients
        dbEnvelopeRecipientDao.getEnvelopeRecipients(envelopeId)
            ?.subscribe({ dbEnvelopeRecipientList ->
                var i = 0
                // An empty recipient list fails the whole load with DB_ENV_RECIPIENTS_NULL.
                if (dbEnvelopeRecipientList.isEmpty()) {
                    envelopeSingleEmitter.onError(
                        DSEnvelopeException(
                            EnvelopeExceptionErrorCodes.DB_ENV_RECIPIENTS_NULL,
                            "DB Envelope Recipients are null"
                        )
                    )
                    envelopePair.isError = true
                } else {
                    val dsEnvelopeRecipients =
                        ArrayList<DSEnvelopeRecipient>()

                    while (i < dbEnvelopeRecipientList.size) {
                        val dbEnvelopeRecipient = dbEnvelopeRecipientList[i]
                        val dsEnvelopeRecipient = DSEnvelopeRecipient.Builder(
                            name = dbEnvelopeRecipient.name,
                            email = dbEnvelopeRecipient.email,
                            recipientIdUuid = dbEnvelopeRecipient.tabId.orEmpty(),
                            accessCode = dbEnvelopeRecipient.accessCode,
                            routingOrder = dbEnvelopeRecipient.routingOrder
                        )
                            .name(dbEnvelopeRecipient.name)
                            .status(
                                EnvelopeStatus.getStatus(
                                    dbEnvelopeRecipient.status.orEmpty()
                                )
                            ).build()
                        // The recipient is added to the list before its tabs are loaded. setTabs
                        // later changes this same object, so the tabs show up through the list
                        // entry.
                        dsEnvelopeRecipients.add(dsEnvelopeRecipient)
                        val recipientId = dbEnvelopeRecipient.recipientIdUuid

                        i++

                        getCachedEnvelopeTabs(
                            envelopeId,
                            recipientId,
                            envelopeSingleEmitter,
                            dsEnvelopeRecipient, envelopePair
                        )

                    }
                    // Recipients are only assigned after the loop ends, so the envelope never
                    // holds a partly built list.
                    envelopePair.envelope.recipients = dsEnvelopeRecipients
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope Recipients table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * Loads one recipient's tabs and attaches them with setTabs. A null or empty tab list is not
     * an error; the recipient is simply left without tabs.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeTabs(
        envelopeId: String,
        recipientId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        dsEnvelopeRecipient: DSEnvelopeRecipient,
        envelopePair: EnvelopePair
    ) {
        val dbEnvelopeTabDao = DSMDomain.getInstance().docusignDb?.envelopeTabDao()
        if (dbEnvelopeTabDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    "9",
                    "Envelope Tab's data access object not found in the DB"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch tabs
        dbEnvelopeTabDao.getRecipientTabs(envelopeId, recipientId)
            .subscribe({ dbEnvelopeTabList ->
                if (dbEnvelopeTabList != null && !dbEnvelopeTabList.isEmpty()) {
                    val dsEnvelopeTabList = java.util.ArrayList<DSTab>()
                    val it = dbEnvelopeTabList.iterator()
                    while (it.hasNext()) {
                        val dbEnvelopeTab = it.next()
                        val dsTabListItemList =
                            ArrayList<DSTabListItem>()
                        // Only LIST tabs get list items. They are filled into dsTabListItemList
                        // before the builder receives it, so every other tab type gets an empty
                        // list.
                        if (dbEnvelopeTab.type === DSTabType.LIST) {
                            getCachedEnvelopeTabListItems(
                                envelopeId,
                                dbEnvelopeTab.tabIdUuid, envelopeSingleEmitter, envelopePair,
                                dsTabListItemList
                            )
                        }
                        // Nullable stored text fields become empty strings, flags become false,
                        // and a missing page number becomes page 1.
                        val dsTab = DSTab.Builder()
                            .documentId(dbEnvelopeTab.documentId)
                            .recipientId(recipientId)
                            .type(dbEnvelopeTab.type)
                            .tabLabel(dbEnvelopeTab.tabLabel.orEmpty())
                            .pageNumber(dbEnvelopeTab.pageNumber?.toInt() ?: 1)
                            .name(dbEnvelopeTab.name.orEmpty())
                            .optional(dbEnvelopeTab.optional ?: false)
                            .locked(dbEnvelopeTab.locked ?: false)
                            .listItems(dsTabListItemList)
                            .groupName(dbEnvelopeTab.groupName.orEmpty())
                            .value(dbEnvelopeTab.value.orEmpty()).apply {
                                // Position, size and anchor values are only passed to the builder
                                // when they were stored. Coordinates and offsets are converted
                                // with toInt().
                                dbEnvelopeTab.xPosition?.let { xPosition(it.toInt()) }
                                dbEnvelopeTab.yPosition?.let { yPosition(it.toInt()) }
                                dbEnvelopeTab.height?.let { height(it.toInt()) }
                                dbEnvelopeTab.width?.let { width(it.toInt()) }
                                dbEnvelopeTab.anchorString?.let { anchorString(it) }
                                dbEnvelopeTab.anchorUnits?.let { anchorUnits(it) }
                                dbEnvelopeTab.anchorXOffset?.let { anchorXOffset(it.toInt()) }
                                dbEnvelopeTab.anchorYOffset?.let { anchorYOffset(it.toInt()) }
                                dbEnvelopeTab.anchorIgnoreIfNotPresent?.let {
                                    anchorIgnoreIfNotPresent(
                                        it
                                    )
                                }
                                dbEnvelopeTab.anchorCaseSensitive?.let {
                                    anchorCaseSensitive(
                                        it
                                    )
                                }
                            }.build().apply {
                                // These fields are copied straight from the row after build, nulls
                                // included, without going through the builder.
                                tabId = dbEnvelopeTab.tabIdUuid
                                dSStampType = dbEnvelopeTab.dSStampType
                                maxLength = dbEnvelopeTab.maxLength
                                scaleValue = dbEnvelopeTab.scaleValue
                                paymentsAvailable = dbEnvelopeTab.paymentsAvailable
                                disableAutoSize = dbEnvelopeTab.disableAutoSize
                                font = dbEnvelopeTab.font
                                fontColor = dbEnvelopeTab.fontColor
                                fontSize = dbEnvelopeTab.fontSize
                                groupLabel = dbEnvelopeTab.groupLabel
                                minimumRequired = dbEnvelopeTab.minimumRequired
                                maximumAllowed = dbEnvelopeTab.maximumAllowed
                                groupRule = dbEnvelopeTab.groupRule
                                tabLabel = dbEnvelopeTab.tabLabel
                                pageNumber = dbEnvelopeTab.pageNumber
                                tabGroupLabel = dbEnvelopeTab.tabGroupLabel
                                tooltip = dbEnvelopeTab.tooltip
                                validationMessage = dbEnvelopeTab.validationMessage
                                conditionalParentLabel = dbEnvelopeTab.conditionalParentLabel
                                conditionalParentValue = dbEnvelopeTab.conditionalParentValue
                                concealValueOnDocument = dbEnvelopeTab.concealValueOnDocument
                            }
                        dsEnvelopeTabList.add(dsTab)
                    }
                    dsEnvelopeRecipient.setTabs(dsEnvelopeTabList)
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope Tabs table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * Appends the stored items of one LIST tab to the caller's dsTabListItemList. A LIST tab with
     * no stored items fails the whole load with code "6".
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeTabListItems(
        envelopeId: String,
        tabIdUuid: String?,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair,
        dsTabListItemList: ArrayList<DSTabListItem>
    ) {

        val dbEnvelopeTabListItemDao =
            DSMDomain.getInstance().docusignDb?.envelopeTabListItemDao()
        if (dbEnvelopeTabListItemDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    "10",
                    "DB Envelope Tab List Item Dao is null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch tab list items
        dbEnvelopeTabListItemDao.getTabListItems(envelopeId, tabIdUuid)
            .subscribe({ dbEnvelopeTabListItems ->
                if (dbEnvelopeTabListItems == null || dbEnvelopeTabListItems.isEmpty()) {
                    envelopeSingleEmitter.onError(DSEnvelopeException("6", "DB Envelope tab list items are null"))
                    envelopePair.isError = true
                } else {
                    for (dbEnvelopeTabListItem in dbEnvelopeTabListItems) {
                        dsTabListItemList.add(
                            DSTabListItem(
                                tabId = dbEnvelopeTabListItem.tabIdUuid,
                                text = dbEnvelopeTabListItem.text,
                                value = dbEnvelopeTabListItem.value,
                                selected = dbEnvelopeTabListItem.selected
                            )
                        )
                    }
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope TabListItems table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * Loads the envelope's documents. A null list leaves envelopeDocuments unchanged and is not an
     * error, and an empty list gives an empty document list.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeDocuments(
        envelopeId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair
    ) {

        val dbEnvelopeDocumentDao =
            DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
        if (dbEnvelopeDocumentDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    EnvelopeExceptionErrorCodes.ENV_DOCUMENT_DAO,
                    "Envelope document DAO is null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch envelope documents
        dbEnvelopeDocumentDao.getEnvelopeDocument(envelopeId)
            ?.subscribe({ dbEnvelopeDocumentList ->
                if (dbEnvelopeDocumentList != null) {
                    val dsDocuments =
                        java.util.ArrayList<DSDocument>()
                    for (dbEnvelopeDocument in dbEnvelopeDocumentList) {
                        val dSDocument = DSDocument(
                            name = dbEnvelopeDocument.name.orEmpty(),
                            order = dbEnvelopeDocument.order.orEmpty(),
                            type = dbEnvelopeDocument.type.orEmpty(),
                            documentIdUuid = dbEnvelopeDocument.documentIdUuid.orEmpty(),
                            templateId = dbEnvelopeDocument.templateId.orEmpty()
                        ).apply {
                            // A missing page count is stored as -1, so callers can tell "unknown"
                            // apart from zero pages.
                            pageCount = dbEnvelopeDocument.pageCount ?: -1
                            hasChanges = dbEnvelopeDocument.hasChanges ?: false
                            totalSizeBytes = dbEnvelopeDocument.totalSizeBytes
                            uri = dbEnvelopeDocument.uri
                            watermarkUri = dbEnvelopeDocument.watermarkUri
                        }
                        val knownTotalPages = dbEnvelopeDocument.knownTotalPages
                        // Documents saved without this flag are treated as not having a known
                        // total page count.
                        dSDocument.isKnownTotalPages = knownTotalPages ?: false
                        dsDocuments.add(dSDocument)
                    }
                    envelopePair.envelope.envelopeDocuments = dsDocuments
                }
            }, { throwable ->

                DSMLog.e(TAG, "Error retrieving from Envelope Documents table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * A null page list is an error, but an empty one is accepted and gives an envelope with no
     * pages.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopePages(
        envelopeId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair
    ) {
        val dbEnvelopePageDao = DSMDomain.getInstance().docusignDb?.envelopePageDao()
        if (dbEnvelopePageDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    EnvelopeExceptionErrorCodes.ENV_PAGES_DAO,
                    "DB Envelope Pages are null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch envelope pages
        dbEnvelopePageDao.getEnvelopePages(envelopeId)
            ?.subscribe({ dbEnvelopePageList ->
                if (dbEnvelopePageList == null) {
                    envelopeSingleEmitter.onError(
                        DSEnvelopeException(
                            EnvelopeExceptionErrorCodes.DB_ENV_PAGES_IS_NULL,
                            "DB Envelope Pages are null"
                        )
                    )
                    envelopePair.isError = true
                } else {
                    val dsEnvelopePageList = dbEnvelopePageList.map { dbEnvelopePage ->
                        DSEnvelopePage(
                            documentId = dbEnvelopePage.documentId,
                            pageId = dbEnvelopePage.pageId,
                            width = dbEnvelopePage.width,
                            height = dbEnvelopePage.height,
                            sequence = dbEnvelopePage.sequence,
                            pageNumber = dbEnvelopePage.pageNumber,
                            rotation = dbEnvelopePage.rotation,
                            cacheUri = dbEnvelopePage.cacheUri.orEmpty(),
                            image = dbEnvelopePage.image.orEmpty()
                        )
                    }

                    envelopePair.envelope.envelopePages = dsEnvelopePageList
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope Pages table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * A null custom field list is an error, and an empty one sets an empty list. A missing name or
     * value becomes an empty string, and a missing required flag becomes false.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeCustomFields(
        envelopeId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair
    ) {

        val dbEnvelopeCustomFieldsDao =
            DSMDomain.getInstance().docusignDb?.envelopeCustomFieldsDao()
        if (dbEnvelopeCustomFieldsDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    EnvelopeExceptionErrorCodes.ENV_CUSTOM_FIELD_DAO,
                    "DB Envelope Custom Fields Dao is null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch envelope custom fields
        dbEnvelopeCustomFieldsDao.getEnvelopeCustomFields(envelopeId)
            ?.subscribe({ customFieldsDbList ->
                if (customFieldsDbList == null) {
                    envelopeSingleEmitter.onError(
                        DSEnvelopeException(
                            EnvelopeExceptionErrorCodes.DB_ENV_CUSTOM_FIELDS_IS_NULL,
                            "DB Envelope Custom Fields are null"
                        )
                    )
                    envelopePair.isError = true
                } else {
                    val dsCustomFieldsList =
                        ArrayList<DSCustomFields>()

                    for (customFieldsDb in customFieldsDbList) {

                        val dsCustomFields = DSCustomFields(
                            customFieldsDb.name.orEmpty(),
                            customFieldsDb.value.orEmpty(),
                            customFieldsDb.required ?: false
                        )

                        dsCustomFieldsList.add(dsCustomFields)
                    }

                    envelopePair.envelope.setCustomFields(dsCustomFieldsList)
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope CustomFields table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * The response body is not read here. The returned Document only holds its byteStream, so
     * whoever subscribes must read and close it; getDocumentFromInputStreamSingle does both.
     */
    fun downloadEnvelopeCombinedDocumentSingle(
        envelope: com.dalvoza.esign.model.Envelope,
        storeLocally: Boolean
    ): Single<Document> =
        DSMCore.getInstance().apiService.getEnvelopeCombinedDocument(
            envelope.accountId.orEmpty(),
            envelope.envelopeId.orEmpty()
        ).map { downloadDocumentsResponseBody ->

            val document = Document().apply {
                accountId = envelope.accountId
                type = Constants.FORMAT_PDF
                name = Constants.DOCUMENT_DOWNLOAD_FILE_NAME
                // The envelope id goes into templateId because getDocumentFromInputStreamSingle
                // uses templateId as the folder name in the saved file path.
                templateId = envelope.envelopeId
                isCombinedView = true
                envelopeId = envelope.envelopeId
                byteStream = downloadDocumentsResponseBody.byteStream()
            }

            return@map document
        }

    /**
     * Only envelopes whose status equals COMPLETED, ignoring case, are downloaded. Any other
     * status gives a null document and makes no network call.
     */
    fun getCompletedEnvelopeCombinedDocumentSingle(
        envelopeSingle: Single<com.dalvoza.esign.model.Envelope>,
        storeLocally: Boolean
    ): Single<Document?> {
        var isCompletedEnvelope = false
        return envelopeSingle.flatMap { envelope ->
            if (!EnvelopeStatus.COMPLETED.toString().equals(envelope.status, true)) {
                return@flatMap Single.just(null)
            }
            isCompletedEnvelope = true
            downloadEnvelopeCombinedDocumentSingle(envelope, storeLocally)
        }
    }

    /**
     * Writes the document stream to app storage and records the envelope in the database. It emits
     * the file path. On every outcome it closes the input stream, so the Document's byteStream
     * cannot be read again afterwards.
     */
    fun getDocumentFromInputStreamSingle(
        document: Document,
        envelope: com.dalvoza.esign.model.Envelope, shouldUpdateEnvelope: Boolean?
    ): Single<String> = Single.create { emitter ->

        val mContext = DSMCore.getInstance().context
        val inputStream = document.byteStream

        if (inputStream == null) {
            DSMLog.e(TAG, "Error in Downloading Document")
            emitter.onError(DSEnvelopeException("31", "Error in Downloading Document"))
            return@create
        }
        // The type check is exact and case-sensitive, so "PDF" is rejected with code "31".
        if (document.type != "pdf") {
            DSMLog.e(TAG, "Invalid document type")
            emitter.onError(DSEnvelopeException("31", "Invalid document type"))
            return@create
        }

        val buffSize = 8 * 1024
        var outputStream: FileOutputStream? = null

        try {

            val sdDir = mContext.filesDir
            val cacheDirPath = sdDir?.absolutePath

            if (cacheDirPath != null) {
                // For example, accountId "a1", templateId "e1", name "doc" and type "pdf" give
                // <filesDir>/a1/e1/doc.pdf.
                val path =
                    "${cacheDirPath}/${document.accountId}/${document.templateId}/${document.name}.${document.type}"
                val file = File(path)

                // Any earlier copy at this path is removed first, so each download replaces it.
                file.delete()
                file.parentFile?.mkdirs()

                // The file is written in plain form when this check passes. Otherwise it goes
                // through DSMSecureFile only when file encryption is enabled in the preferences.
                if (PdfUtils.isPDFValid(file)) {
                    file.createNewFile()
                    outputStream = FileOutputStream(file)
                } else {
                    if (DSISharedPreferences(mContext).isFileEncryptionEnabled) {
                        DSMSecureFile.Builder(
                            mContext,
                            file
                        ).build().fileOutputStream.also { outputStream = it }
                    } else {
                        file.createNewFile()
                        outputStream = FileOutputStream(file)
                    }
                }
                var bytesRead: Int
                val buff = ByteArray(buffSize)
                bytesRead = inputStream.read(buff)
                // The stream is copied in chunks of up to 8 KiB until read returns -1, and only
                // the bytes read in each pass are written.
                while (bytesRead != -1) {
                    outputStream?.write(buff, 0, bytesRead)
                    bytesRead = inputStream.read(buff)
                }
                outputStream?.flush()
                document.uri = path

                val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()

                // The row is marked dirty and points at the file just written.
                val dbEnvelope: DbEnvelope = DbEnvelope(
                    _envelopeId = envelope.envelopeId,
                    uri = document.uri,
                    status = EnvelopeStatus.getStatus(envelope.status.toString()),
                    isDirty = true,
                    brandId = envelope.brandId,
                    envelopeIdStamping = envelope.envelopeIdStamping?.toBoolean()
                )

                // true updates the existing row, false inserts a new one, and null writes neither.
                // The file is still saved and the path still emitted in all three cases.
                when (shouldUpdateEnvelope) {
                    true -> envelopeDao?.updateEnvelope(dbEnvelope)
                    false -> envelopeDao?.insertEnvelope(dbEnvelope)
                    else -> {
                    }
                }
                emitter.onSuccess(path)
            } else {
                DSMLog.e(TAG, "CacheDirPath is null")
                emitter.onError(DSEnvelopeException("31", "CacheDirPath is null"))
            }

        } catch (e: Exception) {
            // The exception's own message is used when it has one, and the error code is always
            // "31".
            var message = "Error in Downloading Document"

            if (e.message != null) {
                message = e.message.toString()
                DSMLog.e(TAG, e.message.toString())
            }
            emitter.onError(DSEnvelopeException("31", message))
        } finally {
            outputStream?.close()
            inputStream.close()
        }
    }

    /**
     * The DAO query is built when this method is called, but a missing database or DAO is only
     * reported once the returned Single is subscribed to.
     */
    @SuppressLint("CheckResult")
    internal fun getEnvelopeIdsBySyncStatus(envelopeStatusList: List<String>): Single<List<String?>?>? {
        val envelopeListSingle =
            DSMDomain.getInstance().docusignDb?.envelopeDao()?.getEnvelopeIdsBySyncStatus(envelopeStatusList)

        return Single.create { emitter ->
            if (envelopeListSingle == null) {
                DSMLog.e(TAG, "Error retrieving envelopeId's from DB")
                emitter.onError(DSEnvelopeException("26", "Error in accessing DB for syncStatus"))
                return@create
            }
            // The query runs on the io scheduler and its result is delivered on the Android main
            // thread. Any failure is replaced by code "26", and the original throwable is not
            // passed on.
            envelopeListSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    emitter.onSuccess(list)
                }, { throwable ->
                    DSMLog.e(TAG, "Error retrieving sync status")
                    emitter.onError(
                        DSEnvelopeException(
                            "26",
                            "Error in accessing DB for syncStatus"
                        )
                    )
                })
        }
    }

    /**
     * A combined-view document is returned at once with only its stored uri and no stream. Any
     * other document is fetched through TemplateRepository by documentId and returned with the
     * response's byteStream, which the caller must read and close.
     */
    fun getDSMDocument(document: DSDocument, envelopeId: String?): Single<Document?> {
        return Single.create { emitter ->
            if (document.isCombinedView) {
                emitter.onSuccess(
                    Document(
                        accountId = document.accountId,
                        documentId = document.documentId,
                        name = document.name,
                        type = document.type,
                        envelopeId = envelopeId,
                        templateId = document.templateId,
                        isCombinedView = document.isCombinedView,
                        uri = document.uri
                    )
                )
            } else {
                TemplateRepository.getTemplateDocument(document.documentId)
                    ?.subscribe({ success ->
                        emitter.onSuccess(
                            Document(
                                accountId = document.accountId,
                                documentId = document.documentId,
                                name = document.name,
                                type = document.type,
                                envelopeId = envelopeId,
                                templateId = document.templateId,
                                isCombinedView = document.isCombinedView,
                                uri = document.uri,
                                byteStream = success.byteStream()
                            )
                        )
                    }, { throwable ->
                        emitter.onError(throwable)
                    })
            }
        }
    }

}
