package com.dalvoza.androidsdk.domain.db.repository

import reactive.Flowable
import reactive.Single
import reactive.SingleEmitter
import app.schedule.Schedulers
import disposables.Disposable
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSPage
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus

/**
 * Caches envelopes, tabs, pages and recipient data in the local database from DSMDomain.
 * Subscriptions it starts itself are tracked in a composite so clearAllDisposables can cancel
 * them.
 */
internal class EnvelopeRepository : IDisposableHandler {

    companion object {
        private val TAG = EnvelopeRepository::class.java.simpleName
    }

    private val delegate = CompositeDisposableHandler()

    private fun updateDSEnvelope(dsEnvelope: DSEnvelope) {
        // If the database is not available, the DAO is null and the update is skipped without
        // error.
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        // Null fields fall back to defaults: createdDateTime becomes today's date, downloadStatus
        // becomes DEFAULT and hasServerAssignedId becomes false. Other nullable fields are stored
        // as given.
        val dbEnvelope = DbEnvelope(
            envelopeId = dsEnvelope.envelopeId,
            envelopeName = dsEnvelope.envelopeName,
            status = dsEnvelope.status,
            createdDateTime = dsEnvelope.createdDateTime ?: DSMDateUtils.getTodaysDate(),
            documentsUri = dsEnvelope.documentsUri,
            downloadStatus = dsEnvelope.downloadStatus ?:  DownloadStatus.DEFAULT,
            emailBlurb = dsEnvelope.emailBlurb,
            emailSubject = dsEnvelope.emailSubject,
            hasServerAssignedId = dsEnvelope.hasServerAssignedId ?: false,
            syncStatus = dsEnvelope.syncStatus,
            transactionId = dsEnvelope.transactionId,
            syncRetryCount = dsEnvelope.syncRetryCount,
            senderName = dsEnvelope.senderName,
            senderEmail = dsEnvelope.senderEmail,
            brandId = dsEnvelope.brandId,
            envelopeIdStamping = dsEnvelope.envelopeIdStamping,
            senderUserId = dsEnvelope.senderUserId
        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }
    /**
     * Bridges the synchronous update to a Single. It emits the envelope id on success, and any
     * exception from the DAO is passed to onError instead of being thrown.
     */
    private fun updateDSEnvelopeSingle(dsEnvelope: DSEnvelope, emitter: SingleEmitter<String>) {
        try {
            EnvelopeRepository().updateDSEnvelope(dsEnvelope)
            emitter.onSuccess(dsEnvelope.envelopeId)
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    private fun updateDbEnvelopeCombinedDocumentInfo(envelope: Envelope, combinedDocument: DSMPDFDoc) {
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        // Builds a full row, not a partial update, so every column is replaced. It also forces
        // downloadStatus to DOWNLOADING, syncStatus to DEFAULT and hasServerAssignedId to true.
        // envelopeName is taken from emailSubject. is21CFRPart11 is stored as true only when the
        // string is "true" in any letter case; null or any other text stores false.
        val dbEnvelope = DbEnvelope(
            envelopeId = envelope.envelopeId,
            envelopeName = envelope.emailSubject,
            status = envelope.status,
            createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime),
            documentsUri = envelope.documentsUri,
            downloadStatus = DownloadStatus.DOWNLOADING,
            emailBlurb = envelope.emailBlurb,
            emailSubject = envelope.emailSubject,
            syncStatus = SyncStatus.DEFAULT,
            is21CFRPart11 = envelope.is21CFRPart11?.toBoolean() ?: false,
            signerCanSignOnMobile = envelope.signerCanSignOnMobile,
            senderUserId = envelope.senderUserId,
            senderEmail = envelope.senderEmail,
            senderName = envelope.senderName,
            brandId = envelope.brandId,
            envelopeIdStamping = envelope.envelopeIdStamping,
            hasServerAssignedId = true,
            combinedDocumentId = combinedDocument.documentId,
            combinedDocumentPath = combinedDocument.file.absolutePath

        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }
    /**
     * The envelope, recipient and custom-field writes run at once, on the calling thread, when
     * this method is called. They do not wait for the returned Single to be subscribed. The Single
     * covers only the later disclosure and document caching.
     */
    fun cacheEnvelopeForOfflineSigning(envelope: Envelope) : Single<Unit> {
        cacheDSEnvelopeFromApi(envelope, true)
        cacheDSEnvelopeRecipients(envelope.recipients, envelope.envelopeId)
        cacheDSCustomFields(envelope.customFields, envelope.envelopeId)
        return Single.create { emitter ->
            cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(envelope)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.trampoline())
                .subscribe(
                    {
                        emitter.onSuccess(Unit)
                    },
                    {
                        DSMLog.e(TAG, it)
                        emitter.onError(it)
                    }
                )
        }
    }
    fun cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(
        envelope: Envelope
    ): Single<Unit> {
        // The result of this Single does not depend on disclosure caching. That work runs in the
        // background and is not awaited. For SENT envelopes the result comes from the document
        // download; for any other status it succeeds at once.
        return Single.create { emitter ->
            val dbEnvelope = EnvelopeUtils.convertDbEnvelopeFromApiEnvelope(envelope, true)

            try {
                val recipientPairList =
                    EnvelopeUtils.convertRecipientPairListFromSigners(
                        EnvelopeUtils.getEligibleSignerAndCarbonCopies(envelope, dbEnvelope)
                    )

                // Each eligible signer or carbon-copy recipient is cached on its own. The first
                // error is logged and ends the stream as empty, so any recipients still pending
                // are skipped and no error reaches the emitter.
                Flowable.fromIterable(recipientPairList)
                    .flatMapSingle { delegateRecipient ->
                        cacheRecipientConsumerDisclosureForOfflineSigning(
                            Triple(delegateRecipient, envelope, dbEnvelope)
                        )
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .onErrorResumeNext {
                        DSMLog.e(TAG, it)
                        Flowable.empty()
                    }
                    .subscribe { result ->
                        DSMLog.i(TAG, "cacheAllConsumerDisclosure -> onNext: $result")
                    }.let {
                        // Tracked so clearAllDisposables can stop disclosure caching that is still
                        // running.
                        addDisposableToCompositeDisposable(it)
                    }
            } catch (e: java.lang.Exception) {
                DSMLog.e(TAG, e)
            }

            // Only SENT envelopes have their documents downloaded here. A download error is the
            // only failure this Single reports.
            if (envelope.status == EnvelopeStatus.SENT) {
                cacheAllEnvelopeDocumentsFromApi(envelope)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(
                        {
                            emitter.onSuccess(Unit)
                        },
                        {
                            DSMLog.e(TAG, it)
                            emitter.onError(it)
                        }
                    )
            } else {
                emitter.onSuccess(Unit)
            }
            return@create
        }
    }
    /**
     * A null or empty list writes nothing. Each tab gets one insert.
     */
    fun cacheDSEnvelopeTabs(tabList: List<DSTab>?, envelopeId: String) {
        if (tabList.isNullOrEmpty()) return

        val dbEnvelopeTabDao = DSMDomain.getInstance().docusignDb?.envelopeTabDao()
        val dbEnvelopeTabListItemDao = DSMDomain.getInstance().docusignDb?.envelopeTabListItemDao()

        tabList.forEach { dsTab ->
            val dbTab = DbEnvelopeTab(
                documentId = dsTab.documentId,
                recipientId = dsTab.recipientId,
                envelopeId = envelopeId,
                xPosition = dsTab.xPosition,
                yPosition = dsTab.yPosition,
                height = dsTab.height,
                width = dsTab.width,
                type = dsTab.type,
                tabIdUuid = dsTab.tabId,
                tabLabel = dsTab.tabLabel,
                pageNumber = dsTab.pageNumber,
                name = dsTab.name,
                optional = dsTab.optional,
                groupName = dsTab.groupName,
                value = dsTab.value,
                locked = dsTab.locked,
                validationMessage = dsTab.validationMessage,
                dSStampType = dsTab.dsStampType,
                maxLength = dsTab.maxLength,
                scaleValue = dsTab.scaleValue,
                paymentsAvailable = dsTab.paymentsAvailable,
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
                concealValueOnDocument = dsTab.concealValueOnDocument,
            )

            dbEnvelopeTabDao?.insertTab(dbTab)

            // List items are stored only for LIST tabs that have at least one item. Each item row
            // is keyed by envelopeId and the tab's own tabId.
            if (dsTab.type == DSTabType.LIST && !dsTab.listItems.isNullOrEmpty()) {
                dsTab.listItems?.let {
                    it.forEach { dsTabListItem ->
                        val dbTabListItem = DbEnvelopeTabListItem(
                            envelopeId = envelopeId,
                            tabId = dsTab.tabId,
                            text = dsTabListItem.text,
                            value = dsTabListItem.value,
                            selected = dsTabListItem.selected,
                        )
                        dbEnvelopeTabListItemDao?.insertTabListItem(dbTabListItem)
                    }
                }
            }
        }
    }

    /**
     * Every page is stored under combinedDocumentId, whatever document the page came from. The uri
     * is stored as its string form.
     */
    fun cacheDSEnvelopePage(pageList: List<DSPage>?, envelopeId: String, combinedDocumentId: String) {
        if (pageList.isNullOrEmpty()) return

        val dbEnvelopePageDao = DSMDomain.getInstance().docusignDb?.envelopePageDao()

        pageList.forEach { page ->
            val dbPage = DbEnvelopePage(
                documentId = combinedDocumentId,
                envelopeId = envelopeId,
                pageHeight = page.pageHeight,
                pageWidth = page.pageWidth,
                dpi = page.dpi,
                pageId = page.pageId,
                uri = page.uri.toString(),
                bitmapWidth = page.bitmapWidth,
                bitmapHeight = page.bitmapHeight
            )
            dbEnvelopePageDao?.insertPage(dbPage)
        }
    }

    /**
     * Unlike cacheEnvelopeForOfflineSigning, the write happens only when this Single is
     * subscribed. It passes false where the offline-signing path passes true.
     */
    fun cacheEnvelopeFromApiSingle(envelope: Envelope) : Single<Unit> {
        return Single.create { emitter ->
            try {
                EnvelopeRepository().cacheDSEnvelopeFromApi(envelope, false)
                emitter.onSuccess(Unit)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }
    /**
     * Finds the tab whose tabIdUuid equals tabId among this recipient's stored tabs. It then
     * overwrites every field from tabUpdate, including tabIdUuid. If tabUpdate carries a different
     * tabId, the stored id changes, but the emitted value is still the tabId that was looked up.
     */
    private fun updateEnvelopeRecipientTabsSingle(dbEnvelopeTabDao: EnvelopeTabDao?, envelopeId: String, recipientId: String, tabId: String, tabUpdate: DSTab, emitter: SingleEmitter<String>) {
        try {
            dbEnvelopeTabDao?.getRecipientTabs(envelopeId, recipientId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.trampoline())
                ?.subscribe(
                    { list ->
                        val dbEnvelopeTab: DbEnvelopeTab? = list?.firstOrNull {
                            it.tabIdUuid == tabId
                        }
                        if (dbEnvelopeTab == null) {
                            // Code "41" reports that no stored tab matched tabId for this envelope
                            // and recipient.
                            emitter.onError(DSEnvelopeException("41", "Envelope recipient tab not found in the DB"))
                        } else {
                            dbEnvelopeTab.documentId = tabUpdate.documentId
                            dbEnvelopeTab.xPosition = tabUpdate.xPosition
                            dbEnvelopeTab.yPosition = tabUpdate.yPosition
                            dbEnvelopeTab.height = tabUpdate.height
                            dbEnvelopeTab.width = tabUpdate.width
                            dbEnvelopeTab.type = tabUpdate.type
                            dbEnvelopeTab.tabIdUuid = tabUpdate.tabId
                            dbEnvelopeTab.tabLabel = tabUpdate.tabLabel
                            dbEnvelopeTab.pageNumber = tabUpdate.pageNumber
                            dbEnvelopeTab.name = tabUpdate.name
                            dbEnvelopeTab.optional = tabUpdate.optional
                            dbEnvelopeTab.groupName = tabUpdate.groupName
                            dbEnvelopeTab.value = tabUpdate.value
                            dbEnvelopeTab.locked = tabUpdate.locked
                            dbEnvelopeTab.validationMessage = tabUpdate.validationMessage
                            dbEnvelopeTab.dSStampType = tabUpdate.dsStampType
                            dbEnvelopeTab.maxLength = tabUpdate.maxLength
                            dbEnvelopeTab.scaleValue = tabUpdate.scaleValue
                            dbEnvelopeTab.paymentsAvailable = tabUpdate.paymentsAvailable
                            dbEnvelopeTab.disableAutoSize = tabUpdate.disableAutoSize
                            dbEnvelopeTab.font = tabUpdate.font
                            dbEnvelopeTab.fontColor = tabUpdate.fontColor
                            dbEnvelopeTab.fontSize = tabUpdate.fontSize
                            dbEnvelopeTab.anchorString = tabUpdate.anchorString
                            dbEnvelopeTab.anchorUnits = tabUpdate.anchorUnits
                            dbEnvelopeTab.anchorXOffset = tabUpdate.anchorXOffset
                            dbEnvelopeTab.anchorYOffset = tabUpdate.anchorYOffset
                            dbEnvelopeTab.anchorIgnoreIfNotPresent =
                                tabUpdate.anchorIgnoreIfNotPresent
                            dbEnvelopeTab.anchorCaseSensitive = tabUpdate.anchorCaseSensitive
                            dbEnvelopeTab.groupLabel = tabUpdate.groupLabel
                            dbEnvelopeTab.minimumRequired = tabUpdate.minimumRequired
                            dbEnvelopeTab.maximumAllowed = tabUpdate.maximumAllowed
                            dbEnvelopeTab.groupRule = tabUpdate.groupRule
                            dbEnvelopeTab.tabGroupLabel = tabUpdate.tabGroupLabel
                            dbEnvelopeTab.tooltip = tabUpdate.tooltip
                            dbEnvelopeTab.conditionalParentLabel = tabUpdate.conditionalParentLabel
                            dbEnvelopeTab.conditionalParentValue = tabUpdate.conditionalParentValue
                            dbEnvelopeTab.concealValueOnDocument =
                                tabUpdate.concealValueOnDocument

                            // The row is written back only after all fields are copied. The
                            // emitter is called from the getRecipientTabs subscriber, so it
                            // succeeds only once the lookup emits.
                            dbEnvelopeTabDao?.updateTab(dbEnvelopeTab)
                            emitter.onSuccess(tabId)
                        }
                    },
                    { error ->
                        DSMLog.e(TAG, error)
                        emitter.onError(error)
                    }
                )
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    /**
     * Emits the recipient id once the update returns. Exceptions become onError.
     */
    private fun updateEnvelopeRecipientSingle(recipient: DSEnvelopeRecipient, envelopeId: String, emitter: SingleEmitter<String>) {
        try {
            EnvelopeRepository().updateEnvelopeRecipient(recipient, envelopeId)
            emitter.onSuccess(recipient.recipientId)
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    /**
     * The user lookup and service creation run when this method is called, not on subscribe. A
     * failed lookup is ignored and leaves user null for the create call.
     */
    fun createEnvelopeFromLocalEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        var user: DSUser? = null
        try {
            user = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
        }
        val envelopeCreateService = EnvelopeCreateService()
        return Single.create { emitter ->
            createEnvelopeFromLocalEnvelope(user, envelopeCreateService, envelope, emitter)
        }
    }

    /**
     * Same as above: a failed user lookup leaves user null, and one service instance is shared by
     * this Single's subscriptions.
     */
    fun createEnvelopeFromTemplateSingle(templateId: String, envelope: DSEnvelope): Single<String> {
        var user: DSUser? = null
        try {
            user = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
        }
        val envelopeCreateService = EnvelopeCreateService()
        return Single.create { emitter ->
            createEnvelopeFromTemplate(user, envelopeCreateService, templateId, envelope, emitter)
        }
    }
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        delegate.clearAllDisposables()
    }
}
