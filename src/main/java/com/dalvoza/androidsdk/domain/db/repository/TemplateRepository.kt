/*
 * Caches template definitions in a local Room database and on disk, and reads them back as RxJava
 * Singles. cacheTemplate first resets the per-instance cacheStatus and errorDetailsList. It then
 * synchronously writes the template row, each recipient with its tabs and tab list items, and the
 * custom fields. Finally it returns a Single that, when subscribed, downloads the documents
 * through TemplateDocumentsService on parallel io rails, writes each one to a file under the app
 * files directory and inserts a document row. Any failure along the way adds a message to
 * errorDetailsList and marks the template row DownloadStatus.ERROR. The getters rebuild
 * DSTemplateDefinition objects from the DAOs, the remove methods delete child rows before the
 * template row, and download subscriptions are tracked in a CompositeDisposableHandler.
 */
package com.dalvoza.androidsdk.domain.db.repository

import io.reactivex.android.schedulers.AndroidSchedulers
import android.annotation.SuppressLint
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.TemplateCacheStatus
import com.dalvoza.androidsdk.domain.rest.service.TemplateDocumentsService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.dsmodels.DSCacheable
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.util.Collections

/**
 * Implements IDisposableHandler by forwarding every call to its own CompositeDisposableHandler, so
 * clearing this repository drops only the subscriptions it made itself.
 */
internal class TemplateRepository : IDisposableHandler {
    /**
     * Holds the subscriptions to document requests made in cacheDocumentSingle. Each one is added
     * in onSubscribe and removed again when its request succeeds or fails.
     */
    private val compositeDisposable = CompositeDisposableHandler()

    /**
     * Removes [DSTemplateDefinition] from database.
     *
     * @param template [DSTemplateDefinition] object to be removed.
     *
     * @return A [Single] to manage the removal of cached templates from the database.
     */
    @Suppress("LongMethod")
    fun removeCachedTemplateSingle(template: DSTemplateDefinition): Single<Boolean>? {
        // The variable holds the DSMDomain instance, and every DAO is taken from its database
        // property up front. If the database or any one DAO is null, the method returns null
        // instead of a Single, so callers must check for null before subscribing.
        val docusignDb = DSMDomain.getInstance()
        val templateDao = docusignDb.docusignDb?.templateDao()
        val templateRecipientDao = docusignDb.docusignDb?.templateRecipientDao()
        val templateTabDao = docusignDb.docusignDb?.templateTabDao()
        val templateCustomFieldsDao = docusignDb.docusignDb?.templateCustomFieldsDao()
        val templateDocumentDao = docusignDb.docusignDb?.templateDocumentDao()

        return if (templateDao != null && templateRecipientDao != null &&
            templateTabDao != null && templateCustomFieldsDao != null && templateDocumentDao != null
        ) {
            // Nothing is deleted when this method is called. The deletes run only when the
            // returned Single is subscribed, on whatever thread or scheduler the subscriber uses.
            Single.create { emitter ->
                try {
                    // Tabs are deleted per recipient ID taken from the passed definition, so only
                    // tabs of recipients present in that object are removed. A definition whose
                    // recipients are null deletes no tab rows at all.
                    template.recipients?.forEach {
                        templateTabDao.deleteTemplateRecipientTabs(template.templateId, it.recipientId)
                    }
                    // Child rows keyed by templateId are removed in this order (tabs, recipients,
                    // custom fields, documents) so that the template row itself goes last.
                    templateRecipientDao.deleteTemplateRecipients(template.templateId)

                    templateCustomFieldsDao.deleteTemplateCustomFields(template.templateId)

                    templateDocumentDao.deleteTemplateDocuments(template.templateId)

                    // Deletes the template row only after every row that refers to its templateId
                    // has already been removed.
                    templateDao.deleteTemplate(template.templateId)

                    emitter.onSuccess(true)
                } catch (exception: Exception) {
                    // Any DAO exception is replaced by a DSTemplateException with a fixed message,
                    // so the original cause is not passed on. Deletes that already ran in this
                    // block are not undone by this method.
                    emitter.onError(DSTemplateException("Unable to delete template from DB"))
                }
            }
        } else {
            null
        }
    }

    /**
     * Removes [DSTemplateDefinition] from database with the given templateId.
     *
     * @param templateId templateId of [DSTemplateDefinition], that needs to be removed.
     *
     * @return A [Single] to manage the removal of cached templates from the database.
     */
    @SuppressLint("CheckResult")
    fun removeCachedTemplateSingle(templateId: String): Single<Boolean>? {
        // Loads the full definition with useErrorStatus set to false, so a template marked
        // DownloadStatus.ERROR can still be loaded and removed, and then chains the delete for
        // that definition. The method returns null when getCachedTemplateSingle returns null
        // because the database or a DAO is unavailable.
        return getCachedTemplateSingle(templateId, false)?.let {
            it.flatMap({ definition: DSTemplateDefinition ->
                removeCachedTemplateSingle(definition)!!
            })
        }
    }

    /**
     * Downloads and caches all documents of the given [DSTemplateDefinition] in parallel.
     *
     * @param dsTemplateDefinition [DSTemplateDefinition] object.
     * @param emitter emitter notified with the cached [DSTemplate] or with an error.
     */
    @SuppressLint("CheckResult")
    private fun cacheAllDocumentsConcurrently(
        dsTemplateDefinition: DSTemplateDefinition,
        emitter: SingleEmitter<DSTemplate>
    ) {
        val documents = dsTemplateDefinition.documents
        // A null or empty document list fails the template at once. It adds
        // ERROR_TEMPLATE_NO_DOCUMENTS, builds the error details, marks the row ERROR and emits a
        // DSTemplateException without making any request.
        if (documents != null && documents.isNotEmpty()) {
            // Documents are split into parallel rails on the io scheduler and gathered back into one list
            val parallelDocuments = Flowable.fromIterable(documents).parallel(DOCUMENTS_TO_DOWNLOAD_IN_BATCH).runOn(Schedulers.io())
            // Each rail blocks on one document's Single, so at most DOCUMENTS_TO_DOWNLOAD_IN_BATCH
            // downloads (5) run at the same time. For example, 12 documents are spread over 5
            // rails. If a download fails, blockingGet rethrows its error and the whole parallel
            // flow fails.
            val downloadedDocuments = parallelDocuments.map({ dsDocument: DSDocument ->
                DSMLog.d(
                    TAG,
                    "Downloading document with template: ${dsTemplateDefinition.templateId} " +
                        "document: ${dsDocument.documentId}"
                )
                // Returns the document ID string that cacheDocumentSingle emits once the file is
                // stored and its row is inserted.
                cacheDocumentSingle(dsTemplateDefinition, dsDocument).blockingGet()
            }).sequential()
            // toList waits until every rail finishes. A single failed document sends the whole
            // template to the error branch, and the collected IDs themselves are not used on
            // success.
            downloadedDocuments.toList()
                .observeOn(Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { _: List<String> ->
                        DSMLog.d(TAG, "Template documents downloaded successfully")
                        // The emitted DSTemplate carries only the template ID and name, with null
                        // passed as its third constructor argument.
                        emitter.onSuccess(
                            DSTemplate(dsTemplateDefinition.templateId, dsTemplateDefinition.name, null)
                        )
                    },
                        { _: Throwable ->
                            cacheStatus.isCached = false
                            // getErrorDetails appends every message collected from all rails to
                            // cacheStatus.errorDetails before that text is logged and wrapped in
                            // the exception.
                            cacheStatus.setCacheStatus(cacheStatus.isCached, getErrorDetails())
                            DSMLog.e(TAG, "Exception while downloading Template documents ${cacheStatus.errorDetails}")
                            // Marking the row ERROR makes getCachedTemplateSingle fail for this ID
                            // under its default useErrorStatus. It also leaves the template out of
                            // getDownloadedTemplatesSingle, which queries only DOWNLOADED rows.
                            updateTemplateWithErrorStatus(dsTemplateDefinition.templateId)
                            emitter.onError(DSTemplateException(cacheStatus.errorDetails))
                        }
                )
        } else {
            cacheStatus.isCached = false
            // The message is added before getErrorDetails runs so that it ends up in errorDetails
            // and in the emitted exception.
            errorDetailsList.add(ERROR_TEMPLATE_NO_DOCUMENTS)
            DSMLog.d(TAG, "Template documents are either null or empty")
            cacheStatus.setCacheStatus(cacheStatus.isCached, getErrorDetails())
            // The template row was already inserted by cacheDSTemplate inside cacheTemplate, so
            // this status update has a row to change.
            updateTemplateWithErrorStatus(dsTemplateDefinition.templateId)
            emitter.onError(DSTemplateException(cacheStatus.errorDetails))
        }
    }

    /**
     * Caches the [DSCustomFields] associated with a DSTemplateDefinition in the database.
     *
     * @param dsTemplateDefinition the DSTemplateDefinition containing the custom fields to be cached.
     *
     */
    private fun cacheDSCustomFields(dsTemplateDefinition: DSTemplateDefinition) {
        val dsCustomFields = dsTemplateDefinition.customFields
        // If the database or the DAO is null, every insert below becomes a no-op through the safe
        // calls and no error is reported.
        val customFieldsDao = DSMDomain.getInstance().docusignDb?.templateCustomFieldsDao()

        dsCustomFields?.let { dsCustomFields ->
            dsCustomFields.listCustomFields?.let { listCustomFields ->
                if (listCustomFields.isNotEmpty()) {
                    // Each list field becomes one row typed CustomFieldType.LIST that also stores
                    // its listItems. getCachedTemplateSingle later splits rows back into list and
                    // text fields by this type.
                    listCustomFields.forEach { listCustomField ->
                        val customFields = DbTemplateCustomFields(
                            templateId = dsTemplateDefinition.templateId,
                            type = CustomFieldType.LIST,
                            fieldId = listCustomField.fieldId,
                            name = listCustomField.name,
                            show = listCustomField.show,
                            required = listCustomField.required,
                            value = listCustomField.value,
                            listItems = listCustomField.listItems
                        )
                        customFieldsDao?.insertCustomFields(customFields)
                    }
                }
            }
            dsCustomFields.textCustomFields?.let { textCustomFields ->
                if (textCustomFields.isNotEmpty()) {
                    // Text fields are stored as CustomFieldType.TEXT rows without listItems. A
                    // null or empty list on either side simply writes nothing for that kind.
                    textCustomFields.forEach { textCustomField ->
                        val customFields = DbTemplateCustomFields(
                            templateId = dsTemplateDefinition.templateId,
                            type = CustomFieldType.TEXT,
                            fieldId = textCustomField.fieldId,
                            name = textCustomField.name,
                            show = textCustomField.show,
                            required = textCustomField.required,
                            value = textCustomField.value
                        )
                        customFieldsDao?.insertCustomFields(customFields)
                    }
                }
            }
        }
    }

    /**
     * Caches the Recipients and Tabs of a DSTemplateDefinition to the database.
     *
     * @param dsTemplateDefinition the DSTemplateDefinition whose Recipients and Tabs will be cached.
     *
     */
    private fun cacheDSRecipients(dsTemplateDefinition: DSTemplateDefinition) {
        val dsRecipients = dsTemplateDefinition.recipients
        val templateRecipientDao = DSMDomain.getInstance().docusignDb?.templateRecipientDao()

        dsRecipients?.let { dsTemplateRecipients ->
            if (dsTemplateRecipients.isNotEmpty()) {
                // Each recipient's tabs are written before the recipient row itself. Both use the
                // definition's templateId rather than any ID held by the recipient.
                dsTemplateRecipients.forEach { dsTemplateRecipient ->
                    cacheDSTabs(
                        dsTemplateDefinition,
                        dsTemplateRecipient.tabs
                    )
                    // The recipient's signerName is stored in the name column.
                    // getDSTemplateRecipientFromDb reads it back when the template is loaded
                    // again.
                    val dbTemplateRecipient = DbTemplateRecipient(
                        templateId = dsTemplateDefinition.templateId,
                        recipientId = dsTemplateRecipient.recipientId,
                        hostEmail = dsTemplateRecipient.hostEmail,
                        email = dsTemplateRecipient.email,
                        hostName = dsTemplateRecipient.hostName,
                        name = dsTemplateRecipient.signerName,
                        roleName = dsTemplateRecipient.roleName,
                        routingOrder = dsTemplateRecipient.routingOrder,
                        status = dsTemplateRecipient.status,
                        type = dsTemplateRecipient.type,
                        emailBody = dsTemplateRecipient.emailBody,
                        emailSubject = dsTemplateRecipient.emailSubject,
                        emailSupportedLanguage =
                        dsTemplateRecipient.emailSupportedLanguage,
                        signInEachLocation =
                        dsTemplateRecipient.signInEachLocation
                    )
                    // A null recipient DAO skips the insert silently, while the tabs for that
                    // recipient may already have been written.
                    templateRecipientDao?.insertRecipient(dbTemplateRecipient)
                }
            }
        }
    }

    /**
     * Caches a list of DSTab associated with a DSTemplateDefinition to the database.
     *
     * @param dsTemplateDefinition the DSTemplateDefinition whose Tabs will be cached.
     * @param dsTabs a list of DSTabs to be cached.
     *
     */
    private fun cacheDSTabs(dsTemplateDefinition: DSTemplateDefinition, dsTabs: List<DSTab>?) {
        // Null or empty tab lists write nothing. The DAOs are looked up only when there is at
        // least one tab.
        dsTabs?.let { tabs ->
            if (tabs.isNotEmpty()) {
                val templateTabDao = DSMDomain.getInstance().docusignDb?.templateTabDao()
                val templateTabListItemDao = DSMDomain.getInstance().docusignDb?.templateTabListItemDao()
                // A null tabId is stored as an empty string in tabIdUuid. The same value keys the
                // tab's list items, which getCachedTemplateSingle later reads back through
                // getTabListItems.
                tabs.forEach { dsTab ->
                    val dbTemplateTab = DbTemplateTab(
                        documentId = dsTab.documentId,
                        recipientId = dsTab.recipientId,
                        templateId = dsTemplateDefinition.templateId,
                        xPosition = dsTab.xPosition,
                        yPosition = dsTab.yPosition,
                        height = dsTab.height,
                        width = dsTab.width,
                        type = dsTab.type,
                        tabIdUuid = dsTab.tabId.orEmpty(),
                        tabLabel = dsTab.tabLabel,
                        pageNumber = dsTab.pageNumber,
                        name = dsTab.name,
                        optional = dsTab.optional,
                        groupName = dsTab.groupName,
                        locked = dsTab.locked,
                        validationMessage = dsTab.validationMessage,
                        value = dsTab.value,
                        DSStampType = dsTab.stampType,
                        maxLength = dsTab.maxLength,
                        scaleValue = dsTab.scaleValue,
                        disableAutoSize = dsTab.disableAutoSize,
                        font = dsTab.font,
                        fontColor = dsTab.fontColor,
                        fontSize = dsTab.fontSize,
                        anchorString = dsTab.anchorString,
                        anchorUnits = dsTab.anchorUnits,
                        anchorXOffset = dsTab.anchorXOffset,
                        anchorYOffset = dsTab.anchorYOffset,
                        anchorIgnoreIfNotPresent = dsTab.anchorIgnoreIfNotPresent,
                        anchorCaseSensitive = dsTab.anchorCaseSensitive,
                        groupLabel = dsTab.groupLabel,
                        minimumRequired = dsTab.minimumRequired,
                        maximumAllowed = dsTab.maximumAllowed,
                        groupRule = dsTab.groupRule,
                        tabGroupLabel = dsTab.tabGroupLabel,
                        tooltip = dsTab.tooltip,
                        conditionalParentLabel = dsTab.conditionalParentLabel,
                        conditionalParentValue = dsTab.conditionalParentValue,
                        concealValueOnDocument = dsTab.concealValueOnDocument

                    )
                    // Every tab row is inserted, whatever its type, before any list items
                    // belonging to it.
                    templateTabDao?.insertTab(dbTemplateTab)

                    // Only LIST tabs get item rows. Each item is linked to its tab by templateId
                    // and tabIdUuid, and keeps its text, value and selected flag.
                    if (dsTab.type == DSTabType.LIST) {
                        dsTab.listItems?.let { listItems ->
                            if (listItems.isNotEmpty()) {
                                listItems.forEach { listItem ->
                                    val dbTemplateTabListTtem = DbTemplateTabListItem(
                                        templateId = dsTemplateDefinition.templateId,
                                        tabIdUuid = dsTab.tabId.orEmpty(),
                                        text = listItem.text,
                                        value = listItem.value,
                                        selected = listItem.selected
                                    )
                                    templateTabListItemDao?.insertTabListItem(dbTemplateTabListTtem)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches a DSTemplateDefinition to the database.
     *
     * @param dsTemplateDefinition the DSTemplateDefinition to be cached.
     *
     */
    private fun cacheDSTemplate(dsTemplateDefinition: DSTemplateDefinition) {
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao()

        // The row is written as DownloadStatus.DOWNLOADED before any document has been fetched. A
        // later document failure changes it to ERROR through updateTemplateWithErrorStatus.
        val dbTemplate = DbTemplate(
            templateId = dsTemplateDefinition.templateId,
            description = dsTemplateDefinition.description,
            downloadStatus = DownloadStatus.DOWNLOADED,
            emailBlurb = dsTemplateDefinition.emailBlurb,
            emailSubject = dsTemplateDefinition.emailSubject,
            lastModifiedDateTime = dsTemplateDefinition.lastModified,
            name = dsTemplateDefinition.name,
            pageCount = dsTemplateDefinition.pageCount,
            uri = dsTemplateDefinition.uri,
            brandId = dsTemplateDefinition.brandId
        )

        // With a null database or DAO, no template row is written and no error is raised.
        templateDao?.insertTemplate(dbTemplate)
    }

    /**
     * Writes a downloaded document's stream to
     * <filesDir>/accountId/templateId/documentId/name.type and, on success, sets document.uri and
     * inserts a DbTemplateDocument row. Failures set cacheStatus.isCached to false and add a
     * message to errorDetailsList instead of throwing. Because document.uri then stays null,
     * cacheDocumentSingle can detect the failure.
     */
    @Suppress("LongMethod")
    fun cacheDocument(document: Document) {
        val dsmCore = DSMCore.getInstance()
        val context = dsmCore.context
        val inputStream = document.byteStream
        // With no stream there is nothing to close, so the method records the error and returns
        // without touching the disk or the database.
        if (inputStream == null) {
            cacheStatus.isCached = false
            errorDetailsList.add(ERROR_DOCUMENT_NO_DATA)
            DSMLog.e(TAG, ERROR_DOCUMENT_NO_DATA)
            return
        } else if (document.type != "pdf") {
            cacheStatus.isCached = false
            errorDetailsList.add(ERROR_DOCUMENT_INVALID_TYPE + " - Document type: " + document.type)
            DSMLog.e(TAG, "$ERROR_DOCUMENT_INVALID_TYPE - ${document.type}")
            inputStream.close()
            return
        }

        var outputStream: FileOutputStream? = null
        var cachedDocumentFilePath: String? = null
        try {
            // Without a files directory the path stays null, so the copy below is skipped and the
            // document gets neither a uri nor a row.
            val cacheDirPath = context.filesDir?.absolutePath
            if (cacheDirPath == null) {
                cacheStatus.isCached = false
                errorDetailsList.add(ERROR_DOCUMENT_CACHE_DIR_NULL)
                DSMLog.e(TAG, "$ERROR_DOCUMENT_CACHE_DIR_NULL.")
            } else {
                // Example: accountId a1, templateId t1, documentId 2 and name contract give
                // <filesDir>/a1/t1/2/contract.pdf. Each document therefore gets its own directory.
                cachedDocumentFilePath = "$cacheDirPath/" + "${document.accountId}/" + "${document.templateId}/" +
                    "${document.documentId}/" + "${document.name}.${document.type}"
                val documentFile = File(cachedDocumentFilePath)

                // Any earlier file at this path is deleted and missing parent directories are
                // created, so a second download replaces the previous copy.
                documentFile.delete()
                documentFile.parentFile?.mkdirs()

                val file = File(cachedDocumentFilePath)
                if (PdfUtils.isPDFValid(file)) {
                    file.createNewFile()
                    outputStream = FileOutputStream(file)
                } else {
                    val config = DSISharedPreferences(context)
                    // When file encryption is enabled in DSISharedPreferences, bytes go through
                    // the output stream of a DSMSecureFile built for this file instead of a plain
                    // FileOutputStream.
                    if (config.isFileEncryptionEnabled()) {
                        val secureFile = DSMSecureFile.Builder(context, file).build()
                        outputStream = secureFile.getFileOutputStream()
                    } else {
                        file.createNewFile()
                        outputStream = FileOutputStream(file)
                    }
                }
            }

            // Bytes are copied only when a path was built. The copy uses whichever output stream
            // was chosen above.
            if (cachedDocumentFilePath != null) {
                // The stream is copied in DATA_BUFFER_SIZE chunks until read returns -1. Only the
                // count actually read is written, so a last read of 3000 bytes writes exactly
                // 3000.
                val data = ByteArray(DATA_BUFFER_SIZE)
                var count: Int
                do {
                    count = inputStream.read(data)
                    if (count != -1) {
                        outputStream?.write(data, 0, count)
                    }
                } while (count != -1)
                outputStream?.flush()
                // uri is set only after the full copy and flush. Any exception before this point
                // leaves it null.
                document.uri = cachedDocumentFilePath
            }
        } catch (exception: Exception) {
            // Errors are recorded in cacheStatus and errorDetailsList instead of being rethrown,
            // and the caller detects the failure by the missing document.uri. An exception without
            // a message is not added to errorDetailsList.
            cacheStatus.isCached = false
            exception.message?.let {
                errorDetailsList.add(it)
                DSMLog.e(TAG, exception.message.toString())
            }
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            outputStream?.close()
            inputStream.close()
        }

        // Only a document that reached a file path gets a database row. A null size is stored as
        // 0.
        if (document.uri != null) {
            val templateDocumentDao = DSMDomain.getInstance().docusignDb?.templateDocumentDao()

            val dbTemplateDocuments = DbTemplateDocument(
                templateId = document.templateId,
                documentId = document.documentId,
                name = document.name,
                order = document.order,
                pages = document.pages,
                size = document.size ?: 0,
                uri = document.uri!!,
                includeInDownload = document.includeInDownload,
                display = document.display?.display
            )

            templateDocumentDao?.insertDocument(dbTemplateDocuments)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun cacheDocumentSingle(
        dsTemplateDefinition: DSTemplateDefinition,
        dsDocument: DSDocument
    ): Single<String> {
        // Each subscription starts one request for the signed-in user's account. On success the
        // Single emits the document ID as a string after cacheDocument has stored the file.
        // Otherwise it fails with a DSTemplateException built from cacheStatus.errorDetails.
        return Single.create { emitter: SingleEmitter<String> ->

            try {
                // Exceptions thrown while reading the user or starting the request are caught
                // below and turned into the same kind of DSTemplateException.
                val dsUser = AuthUtils.getAuthUser().user
                val service = TemplateDocumentsService()

                service.getTemplateDocument(
                    dsUser.accountId,
                    dsTemplateDefinition.templateId,
                    dsDocument.documentId.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(
                        object : SingleObserver<ResponseBody> {
                            // Kept so that the same subscription can be removed from the composite
                            // once the request ends, whether it succeeds or fails.
                            var templateDocumentDisposable: io.reactivex.disposables.Disposable? = null

                            // Removing the subscription first keeps the composite holding only
                            // requests that are still running.
                            override fun onSuccess(documentData: ResponseBody) {
                                templateDocumentDisposable?.let {
                                    removeDisposableFromCompositeDisposable(it)
                                }

                                val inputStream = documentData.byteStream()
                                val contentLength = documentData.contentLength()
                                val media = documentData.contentType()

                                // Missing pages and order become 0. type is the response's media
                                // subtype, and uri starts as null so that cacheDocument's success
                                // can be told apart from its failure.
                                val document = Document(
                                    dsTemplateDefinition.templateId,
                                    dsUser.accountId,
                                    dsDocument.documentId,
                                    dsDocument.name,
                                    dsDocument.pages ?: 0,
                                    dsDocument.order ?: 0,
                                    byteStream = inputStream,
                                    size = contentLength,
                                    type = media?.subtype,
                                    uri = null
                                )

                                // Runs on the io thread that delivered the response, because
                                // observeOn uses the trampoline scheduler. That same thread is the
                                // parallel rail blocked in cacheAllDocumentsConcurrently.
                                cacheDocument(
                                    document
                                )
                                // cacheDocument does not throw on failure, so a null uri is the
                                // only sign that the file or its row was not stored.
                                if (document.uri == null) {
                                    emitter.onError(DSTemplateException(cacheStatus.errorDetails))
                                    return
                                }

                                emitter.onSuccess(dsDocument.documentId.toString())
                            }

                            override fun onError(exception: Throwable) {
                                templateDocumentDisposable?.let {
                                    removeDisposableFromCompositeDisposable(it)
                                }
                                // The request's error message is recorded so that it appears when
                                // getErrorDetails builds the template's error text.
                                exception.message?.let { errorDetailsList.add(it) }
                                DSMLog.e(TAG, exception)
                                emitter.onError(
                                    DSTemplateException(cacheStatus.errorDetails)
                                )
                            }

                            override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                                templateDocumentDisposable = disposable
                                // Registering here lets clearAllDisposables reach requests that
                                // are still running.
                                addDisposableToCompositeDisposable(disposable)
                            }
                        }
                    )
            } catch (exception: Exception) {
                // A message from a setup failure is recorded in the same list as download
                // failures.
                exception.message?.let { errorDetailsList.add(it) }
                DSMLog.e(TAG, "Error while downloading template document $exception")
                emitter.onError(
                    DSTemplateException(cacheStatus.errorDetails)
                )
            }
        }
    }

    /**
     * Retrieves [DSTemplateDefinition] from the Template table only, without recipients, custom fields or documents.
     *
     * @param templateId templateId of [DSTemplateDefinition] that needs to be retrieved.
     *
     * @return A [Single] to manage the retrieval of cached templates from the database.
     */
    @SuppressLint("CheckResult")
    fun getCachedTemplateLiteSingle(templateId: String): Single<DSTemplateDefinition>? {
        // Returns null when the database or the template DAO is unavailable. Only the template row
        // is converted, so recipients, fields and documents stay unset.
        val dbTemplateDao = DSMDomain.getInstance().docusignDb?.templateDao()

        return dbTemplateDao?.let {
            // The DAO query is subscribed inside create without a scheduler, so it runs on the
            // thread that subscribes to the returned Single. Query errors are logged and passed on
            // unchanged.
            Single.create { emitter ->
                dbTemplateDao.getTemplateById(templateId)
                    .subscribe(
                        { it: DbTemplate ->
                            val dsTemplateDefinition = TemplateDefinitionDto().getDSTemplateDefinitionFromDb(it)
                            emitter.onSuccess(dsTemplateDefinition)
                        },
                            { ex: Throwable ->
                                DSMLog.e(TAG, "error retrieving from Template table - ${ex.message}", ex)
                                emitter.onError(ex)
                            }
                    )
            }
        }
    }

    /**
     * Retrieves [DSTemplateDefinition] with its recipients, tabs, custom fields and documents from database.
     *
     * @param templateId templateId of [DSTemplateDefinition] that needs to be retrieved.
     * @param useErrorStatus Boolean flag indicating if we should return error on error status
     *
     * @return A [Single] to manage the retrieval of cached templates from the database.
     */
    @Suppress("LongMethod")
    @SuppressLint("CheckResult")
    fun getCachedTemplateSingle(templateId: String, useErrorStatus: Boolean = true): Single<DSTemplateDefinition>? {
        // Rebuilds a definition from up to five DAO queries: the template, its recipients with
        // their tabs and tab list items, the custom fields and the documents. If the database or
        // any of the six DAOs is null, the method returns null.
        val docusignDb = DSMDomain.getInstance()

        val templateDao = docusignDb.docusignDb?.templateDao()
        val templateRecipientDao = docusignDb.docusignDb?.templateRecipientDao()

        val templateTabDao = docusignDb.docusignDb?.templateTabDao()
        val templateTabListItemDao = docusignDb.docusignDb?.templateTabListItemDao()
        val templateCustomFieldsDao = docusignDb.docusignDb?.templateCustomFieldsDao()
        val templateDocumentDao = docusignDb.docusignDb?.templateDocumentDao()

        return if (templateDao != null &&
            templateRecipientDao != null &&
            templateTabDao != null &&
            templateTabListItemDao != null &&
            templateCustomFieldsDao != null &&
            templateDocumentDao != null
        ) {
            // The DAO Singles are subscribed one after another inside create and store their
            // results in locals. The hasError checks and the final onSuccess see only results from
            // callbacks that ran before subscribe returned.
            Single.create { emitter ->
                var dsTemplateDefinition = DSTemplateDefinition(templateId = templateId, cacheable = DSCacheable())
                var hasError = false

                templateDao.getTemplateById(templateId)
                    .subscribe(
                        { it: DbTemplate ->
                            if (useErrorStatus && it.downloadStatus == DownloadStatus.ERROR) {
                                // With useErrorStatus true, the default, a row marked ERROR fails
                                // the Single. removeCachedTemplateSingle passes false so such rows
                                // still load.
                                DSMLog.e(TAG, "error in downloading the template")
                                emitter.onError(DSTemplateException("Template downloaded with error"))
                                hasError = true
                            } else {
                                dsTemplateDefinition = TemplateDefinitionDto().getDSTemplateDefinitionFromDb(it)
                            }
                        },
                            { ex: Throwable ->
                                if (ex !is androidx.room.EmptyResultSetException) {
                                    // An EmptyResultSetException, meaning there is no row for this
                                    // ID, is passed on without being logged.
                                    DSMLog.e(TAG, "error retrieving from Template table - ${ex.message}", ex)
                                }
                                emitter.onError(ex)
                                hasError = true
                            }
                    )

                // Stops before any child table is read once the template step has emitted an
                // error.
                if (hasError) {
                    return@create
                }

                templateRecipientDao.getTemplateRecipients(templateId)
                    .subscribe(
                        { it: List<DbTemplateRecipient> ->
                            val dsRecipientList = mutableListOf<DSTemplateRecipient>()
                            // For each recipient row, its tabs are queried, and for each LIST tab
                            // its list items, all nested inside the recipient callback.
                            it.forEach { dbTemplateRecipient ->
                                val dsTemplateRecipient =
                                    TemplateDefinitionDto().getDSTemplateRecipientFromDb(dbTemplateRecipient)

                                templateTabDao.getRecipientTabs(templateId, dbTemplateRecipient.recipientId)
                                    .subscribe(
                                        { dbTemplateTabs: List<DbTemplateTab> ->
                                            val dsTabList = mutableListOf<DSTab>()
                                            var dsTabListItems: List<DSTabListItem>? = null

                                            dbTemplateTabs.forEach { dbTemplateTab ->
                                                dsTabListItems = null
                                                // dsTabListItems is reset for every tab, so a
                                                // non-LIST tab never receives the items of an
                                                // earlier LIST tab.
                                                if (dbTemplateTab.type == DSTabType.LIST) {
                                                    templateTabListItemDao.getTabListItems(dbTemplateTab.tabIdUuid)
                                                        .subscribe(
                                                            { dbTabListItems: List<DbTemplateTabListItem> ->
                                                                dsTabListItems =
                                                                    TemplateDefinitionDto().getDSTemplateTabListItemsFromDb(
                                                                        dbTabListItems
                                                                    )
                                                            },
                                                                { ex: Throwable ->
                                                                    DSMLog.e(
                                                                        TAG,
                                                                        "error retrieving from TemplateTabListItem table ${ex.message}",
                                                                        ex
                                                                    )
                                                                    emitter.onError(ex)
                                                                    hasError = true
                                                                }
                                                        )
                                                }

                                                // For a LIST tab whose item query has not called
                                                // back, the tab is converted with null items.
                                                val dsTab =
                                                    TemplateDefinitionDto().getDSTemplateTabFromDb(dbTemplateTab, dsTabListItems)

                                                dsTabList.add(dsTab)
                                            }

                                            // Tabs are attached to the recipient only after every
                                            // tab row in the result has been converted.
                                            dsTemplateRecipient.tabs = dsTabList
                                        },
                                            { ex: Throwable ->
                                                DSMLog.e(TAG, "error retrieving from TemplateTab table ${ex.message}", ex)
                                                emitter.onError(ex)
                                                hasError = true
                                            }
                                    )
                                // recipients is set to the same growing list on every pass, so an
                                // empty recipient table leaves the placeholder's recipients
                                // untouched.
                                dsRecipientList.add(dsTemplateRecipient)
                                dsTemplateDefinition.recipients = dsRecipientList
                            }
                        },
                            { ex: Throwable ->
                                DSMLog.e(TAG, "error retrieving from TemplateRecipient table ${ex.message}", ex)
                                emitter.onError(ex)
                                hasError = true
                            }
                    )

                if (hasError) {
                    return@create
                }

                // Custom fields are read only after recipients loaded without a recorded error.
                templateCustomFieldsDao.getTemplateCustomFields(templateId)
                    .subscribe(
                        { it: List<DbTemplateCustomFields> ->
                            val dsTextCustomFields = mutableListOf<DSTextCustomField>()
                            val dsListCustomFields = mutableListOf<DSListCustomField>()

                            // Rows whose type is neither TEXT nor LIST are skipped without an
                            // error.
                            it.forEach { dbTemplateCustomFields ->
                                if (dbTemplateCustomFields.type == CustomFieldType.TEXT) {
                                    val dsTextCustomField = TemplateDefinitionDto().getDSTemplateTextCustomFieldFromDb(
                                        dbTemplateCustomFields
                                    )
                                    dsTextCustomFields.add(dsTextCustomField)
                                } else if (dbTemplateCustomFields.type == CustomFieldType.LIST) {
                                    val dsListCustomField = TemplateDefinitionDto().getDSTemplateListCustomFieldFromDb(
                                        dbTemplateCustomFields
                                    )
                                    dsListCustomFields.add(dsListCustomField)
                                }
                            }
                            // customFields is set whenever this query succeeds, even when both
                            // lists are empty.
                            dsTemplateDefinition.customFields = DSCustomFields(
                                listCustomFields = dsListCustomFields,
                                textCustomFields = dsTextCustomFields
                            )
                        },
                            { ex: Throwable ->
                                DSMLog.e(TAG, "error retrieving from TemplateCustomFields table ${ex.message}", ex)
                                emitter.onError(ex)
                                hasError = true
                            }
                    )

                if (hasError) {
                    return@create
                }

                // Documents are loaded last. Each row becomes a DSDocument in the order the DAO
                // returns them.
                templateDocumentDao.getTemplateDocuments(templateId)
                    .subscribe(
                        { it: List<DbTemplateDocument> ->
                            val dsDocuments = mutableListOf<DSDocument>()

                            it.forEach { dbTemplateDocument ->
                                val dsDocument = TemplateDefinitionDto().getDSDocumentFromDb(dbTemplateDocument)
                                dsDocuments.add(dsDocument)
                            }
                            // An empty result still replaces documents with an empty list.
                            dsTemplateDefinition.documents = dsDocuments
                        },
                            { ex: Throwable ->
                                DSMLog.e(TAG, "error retrieving from TemplateDocuments table ${ex.message}", ex)
                                emitter.onError(ex)
                                hasError = true
                            }
                    )

                if (hasError) {
                    return@create
                }

                // Reached only when no step recorded an error, so a definition is emitted at most
                // once.
                emitter.onSuccess(dsTemplateDefinition)
            }
        } else {
            null
        }
    }

    /**
     * Retrieves [DSTemplateDefinition]'s from database.
     *
     * @param listFilter pagination for db request.
     *
     * @return A [Single] to manage the retrieval of cached templates from the database.
     */
    @SuppressLint("CheckResult")
    fun getDownloadedTemplatesFullDefinitionSingle(
        listFilter: DSListFilter,
    ): Single<List<DSTemplateDefinition>>? {
        // Pages through the downloaded templates by loading every full definition and then slicing
        // the list. It returns null when the downloaded-templates query cannot be built.
        val allTemplatesObs = getDownloadedTemplatesSingle()

        return if (allTemplatesObs == null) {
            DSMLog.e(TAG, "Error retrieving getDownloadedTemplatesFullDefinitionSingle from DB")
            null
        } else {
            // Both the list query and each definition load run on io and deliver their results on
            // the Android main thread.
            Single.create { emitter ->
                allTemplatesObs
                    .subscribeOn(Schedulers.io())
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe(
                            { allTemplates: List<DSTemplate> ->
                                val templateDefinitionList = mutableListOf<DSTemplateDefinition>()
                                // templatesCount is the number of loads still expected to add to
                                // the list. Each failed load lowers it, so the page is emitted
                                // once successes plus failures reach the total.
                                var templatesCount = allTemplates.size

                                // Example: with 3 templates, startPosition 3 emits an empty list
                                // at once without loading any definition.
                                if (listFilter.startPosition >= templatesCount) {
                                    emitter.onSuccess(listOf())
                                } else {
                                    // Every downloaded template is loaded in full, not only those
                                    // in the requested page. Results are added in completion
                                    // order, not in the order of the template list.
                                    allTemplates.forEach {
                                        getCachedTemplateSingle(it.templateId)?.let { definitionObs ->
                                            definitionObs
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                        { dsTemplateDefinition: DSTemplateDefinition ->
                                                            templateDefinitionList.add(dsTemplateDefinition)
                                                            // Example: with 5 templates, startPosition 2 and
                                                            // count 2, the 5th result cuts the list to indices 2
                                                            // to 3. With count 10 the end is capped at 5.
                                                            if (templatesCount == templateDefinitionList.size) {
                                                                val subList = templateDefinitionList.subList(
                                                                    minOf(listFilter.startPosition, templateDefinitionList.size),
                                                                    if (listFilter.startPosition + listFilter.count <=
                                                                        templateDefinitionList.size
                                                                    ) {
                                                                        listFilter.startPosition + listFilter.count
                                                                    } else {
                                                                        templateDefinitionList.size
                                                                    }
                                                                )
                                                                emitter.onSuccess(subList)
                                                            }
                                                        },
                                                        { ex: Throwable ->
                                                            templatesCount--
                                                            if (templatesCount == templateDefinitionList.size) {
                                                                // Uses the same bounds as the success path. A
                                                                // failure that arrives last still emits the
                                                                // definitions that did load.
                                                                emitter.onSuccess(
                                                                    templateDefinitionList.subList(
                                                                        minOf(listFilter.startPosition, templateDefinitionList.size),
                                                                        minOf(listFilter.startPosition + listFilter.count, templateDefinitionList.size)
                                                                    )
                                                                )
                                                            }
                                                            DSMLog.e(
                                                                TAG,
                                                                "Error in Getting Downloaded TemplateDefinition: ${ex.message}"
                                                            )
                                                        }
                                                )
                                        }
                                    }
                                }
                            },
                            { it: Throwable ->
                                DSMLog.e(TAG, "Error in Getting Downloaded Templates: ${it.message}")
                                // A failure of the list query itself fails the whole page with its
                                // message.
                                emitter.onError(DSTemplateException(it.message))
                            }
                    )
            }
        }
    }

    /**
     * Retrieves [DSTemplate]'s from database.
     *
     * @return A [Single] to manage the retrieval of cached templates from the database.
     */
    fun getDownloadedTemplatesSingle(): Single<List<DSTemplate>>? {
        // Only rows with DownloadStatus.DOWNLOADED are returned, so templates marked ERROR are
        // left out. A null list from the DAO gives an empty result.
        val docusignDb = DSMDomain.getInstance()

        val templateDao = docusignDb.docusignDb?.templateDao()

        return if (templateDao != null) {
            // Returns null instead of a Single when the database or the template DAO is
            // unavailable. The query runs on the subscribing thread.
            Single.create { emitter ->

                templateDao.getTemplatesByDownloadStatus(DownloadStatus.DOWNLOADED)
                    .subscribe(
                        { it: List<DbTemplate>? ->
                            val dsTemplateList = mutableListOf<DSTemplate>()
                            it?.forEach { dbTemplate ->
                                val dsTemplate = TemplateDefinitionDto().getDSTemplateFromDb(dbTemplate)
                                dsTemplateList.add(dsTemplate)
                            }
                            emitter.onSuccess(dsTemplateList)
                        },
                            { ex: Throwable ->
                                DSMLog.e(TAG, "Error in retrieving the downloaded templates - ${ex.message}", ex)
                                emitter.onError(ex)
                            }
                    )
            }
        } else {
            null
        }
    }

    /**
     * Helper method to get all the error details
     *
     * @return the error details of [cacheStatus] with every collected error appended, separated by spaces.
     */
    private fun getErrorDetails(): String? {
        // Appends each collected message to cacheStatus.errorDetails, adding a space after every
        // message except the last. For example, messages A and B add "A B". The text is appended
        // to what is already there rather than replacing it.
        errorDetailsList.size.let {
            repeat(it) {
                val space = " "
                val errorDetail =
                    if (it == errorDetailsList.size - 1) errorDetailsList[it] else errorDetailsList[it] + space
                cacheStatus.errorDetails += errorDetail
            }
        }
        return cacheStatus.errorDetails
    }

    /**
     * Changes only the stored download status of the row. With a null database or DAO, nothing
     * happens.
     */
    private fun updateTemplateWithErrorStatus(templateId: String) {
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao()

        templateDao?.updateTemplateWithDowloadStatus(templateId, DownloadStatus.ERROR)
    }

    /**
     * Holds the result of the latest cacheTemplate call on this instance. A fresh
     * TemplateCacheStatus replaces it at the start of every call.
     */
    var cacheStatus = TemplateCacheStatus()
    /**
     * Collects messages from every document in one caching run. It is a synchronized list because
     * the parallel rails add to it from several io threads.
     */
    var errorDetailsList: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Caches the template and its associated details, including recipients, custom fields, and documents.
     *
     * @param template The [DSTemplateDefinition] object representing the template to be cached.
     * @return A Single emitter ([Single]) emitting the success or error outcome of the caching operation.
     *
     * @see DSTemplateDefinition
     * @see DSUser
     * @see TemplateDefinitionDto
     * @see TemplateDocumentsService
     * @see Document
     */

    fun cacheTemplate(template: DSTemplateDefinition): Single<DSTemplate> {
        // Clears the messages and status of the previous run first, so errors from an earlier call
        // do not show up in this one.
        errorDetailsList.clear()
        cacheStatus = TemplateCacheStatus()
        // A template not marked cacheable fails lazily. The returned Single errors on subscribe
        // with the cacheable's error details, and nothing is written.
        if (!template.cacheable.isCacheable) {
            cacheStatus.setCacheStatus(false, template.cacheable.errorDetails)
            return Single.create { emitter ->
                emitter.onError(DSTemplateException(cacheStatus.errorDetails))
            }
        }

        // The template row, the recipients with their tabs, and the custom fields are written
        // right away on the calling thread, before anyone subscribes. Only the document downloads
        // wait for a subscription.
        cacheDSTemplate(template)
        cacheDSRecipients(template)
        cacheDSCustomFields(template)
        // Each subscription to this Single starts a new round of downloads for every document of
        // the template.
        return Single.create { subscriber ->
            cacheAllDocumentsConcurrently(template, subscriber)
        }
    }

    companion object {
        private const val TAG = "TemplateRepository"
        /**
         * Size in bytes of the chunk that cacheDocument reads from the response stream and writes
         * to the file.
         */
        const val DATA_BUFFER_SIZE = 8192
        /**
         * The ERROR_ texts below are added to errorDetailsList and end up in the text of the
         * DSTemplateException.
         */
        const val ERROR_TEMPLATE_NO_DOCUMENTS = "There are no documents in the template"
        const val ERROR_DOCUMENT_NO_DATA = "There is no data in the document"
        const val ERROR_DOCUMENT_CACHE_DIR_NULL = "CacheDirPath is null"
        const val ERROR_DOCUMENT_INVALID_TYPE = "Invalid document type"
        /**
         * Sets the number of parallel rails, which is the number of documents that are downloaded
         * at the same time.
         */
        const val DOCUMENTS_TO_DOWNLOAD_IN_BATCH = 5
    }

    override fun addDisposableToCompositeDisposable(disposable: io.reactivex.disposables.Disposable) {
        compositeDisposable.addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Forwards to the handler. Call it to drop document request subscriptions that are still
     * pending.
     */
    override fun clearAllDisposables() {
        compositeDisposable.clearAllDisposables()
    }

    override fun removeDisposableFromCompositeDisposable(disposable: io.reactivex.disposables.Disposable): Boolean {
        return compositeDisposable.removeDisposableFromCompositeDisposable(disposable)
    }
}
