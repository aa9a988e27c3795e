package com.dalvoza.androidsdk.domain.db.repository

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.delegates.SyncEnvelopeCallback
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.SyncStatus
import envelopetasks.DeleteAction
import java.net.URI
import app.rx.MaybeLift
import reactive.SdkCompletable
import reactive.Single
import recipienttasks.RecipientAction
import timeouts.SdkTimeoutSource

/**
 * Envelope Repository class
 */
internal class EnvelopeRepository : IDisposableHandler by CompositeDisposableHandler() {
    companion object {
        private val TAG = EnvelopeRepository::class.java.simpleName
    }

    /**
     * Updates an existing envelope directly in the DB
     */
    fun updateDSEnvelopeSingle(envelope: DSEnvelope): Single<Unit> {
        return Single.c(EnvelopeAction(envelope, 0))
    }

    /**
     * Delete a cached envelope from the database
     */
    fun deleteCachedEnvelopeSingle(envelope: DSEnvelope): Single<Unit?>? {
        // Returns null rather than a failing Single when no database is available, so callers must
        // handle a null result.
        val db = DSMDomain.instance.docusignDb ?: return null

        // The DAOs are looked up when this method is called; the deletes themselves run only when
        // the returned Single is subscribed.
        val envelopeDao = db.envelopeDao()
        val envelopeDocumentDao = db.envelopeDocumentDao()
        val envelopeRecipientDao = db.envelopeRecipientDao()
        val envelopeCustomFieldsDao = db.envelopeCustomFieldsDao()
        val envelopeTabDao = db.envelopeTabDao()
        val envelopeTabListItemDao = db.envelopeTabListItemDao()
        val envelopePageDao = db.envelopePageDao()

        // Every child table is cleared by the envelope's local UUID, while the envelope row itself
        // is deleted through a DbEnvelope built from the same DSEnvelope.
        return Single.c {
            envelopeRecipientDao
                .deleteEnvelopeRecipientsByEnvelopeUUID(envelope.envelopeLocalUUID)
            envelopeDocumentDao
                .deleteDocumentsByEnvelopeUUID(envelope.envelopeLocalUUID)
            envelopePageDao
                .deletePagesByEnvelopeUUID(envelope.envelopeLocalUUID)
            envelopeCustomFieldsDao
                .deleteCustomFieldsByEnvelopeUUID(envelope.envelopeLocalUUID)
            envelopeDao
                .deleteEnvelopeByEnvelopeUUID(DbEnvelope(envelope))
            envelopeTabDao
                .deleteTabsByEnvelopeId(envelope.envelopeLocalUUID)
            envelopeTabListItemDao
                .deleteTabListsByEnvelopeId(envelope.envelopeLocalUUID)
        }
    }

    /**
     * updates the download Status for an envelope in DB
     */
    fun updateDbEnvelopeDownloadStatus(envelope: Envelope, downloadStatus: DownloadStatus) {
        // With no database the DAO is null and the update is skipped without any error.
        val envelopeDao = DSMDomain.instance.docusignDb?.envelopeDao()
        // A fresh row is built from the envelope, so the local sync state is reset:
        // localSyncStatus becomes DEFAULT, localEmailSubject is overwritten with emailSubject and
        // localEnvelopeSyncRequired is set to true.
        val dbEnvelope = DbEnvelope(
            envelopeID = envelope.envelopeId,
            emailSubject = envelope.emailSubject,
            status = envelope.status,
            createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime),
            documentsUri = envelope.documentsUri,
            downloadStatus = downloadStatus,
            emailBlurb = envelope.emailBlurb,
            localEmailSubject = envelope.emailSubject,
            localSyncStatus = SyncStatus.DEFAULT,
            is21CFRPart11 = envelope.is21CFRPart11?.toBoolean() ?: false,
            signerCanSignOnMobile = envelope.signerCanSignOnMobile,
            senderUserId = envelope.senderUserId,
            senderName = envelope.senderName,
            senderEmail = envelope.senderEmail,
            localEnvelopeSyncRequired = true,
            brandId = envelope.brandId,
            envelopeIdStamping = envelope.envelopeIdStamping,
            combinedDocumentId = envelope.combinedDocumentId,
            combinedDocumentUri = envelope.combinedDocumentUri,
        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }

    /**
     * Downloads the combined document of an envelope
     */
    fun downloadEnvelopeCombinedDocumentSingle(envelope: com.dalvoza.esign.model.Envelope, updateProgress: Boolean = true): Single<Unit> {
        return Single.c { emitter ->
            val downloadURL =
                "${AuthUtils.authUser.user.user.baseUri}/restapi/v2.1/accounts/${AuthUtils.authUser.user.user.accountId}/envelopes/${envelope.envelopeId}/documents/combined"

            // The network client is set up again for each download with the cached envelope's
            // syncReadTimeout, so the cache lookup has to succeed before any download starts.
            this.getEnvelopeLiteSingle(envelope.envelopeId).doOnSuccess { dbEnvelope ->
                NetworkClient.init(
                    context = DSMDomain.instance.context,
                    baseURL = DSMDomain.instance.baseUrl ?: "",
                    rsaKeyPairId = DSMDomain.instance.rsaKeyPairID,
                    dsmInternalError = DSMInternalError(DSMInternalErrorSource.APP_LEVEL_ERROR),
                    sdkTimeoutSource = SdkTimeoutSource(DSMSource.APP),
                    syncReadTimeout = dbEnvelope.syncReadTimeout
                )
                DSMDomain.instance.restClient.download(
                    DSMDomain.instance.context,
                    downloadURL, envelope, AuthUtils.authUser.user, null, updateProgress
                ) {
                    // The outer Single succeeds only from this download callback.
                    emitter.onSuccess(it)
                }
            }.doOnError {
                // A cache lookup failure is logged and then rethrown as a NetworkError with
                // DSM_DATABASE_CALL_FAILED.
                DSMLog.e(TAG, "Error getting envelope lite to the cache: ${it.message}")
                throw NetworkError(NetworkError.DSM_DATABASE_CALL_FAILED, "Error getting envelope lite to the cache: ${it.message}")
            }.subscribeOnIO().observeOnMainThread().subscribe()
        }
    }

    /**
     * Gets the completed envelope combined document
     */
    fun getCompletedEnvelopeCombinedDocumentSingle(
        envelopeId: String,
        updateProgress: Boolean = true
    ): Single<Boolean> {
        val combinedDocumentRef = kotlin.jvm.internal.r_2()
        val envelopeLiteSingle = getEnvelopeLiteSingle(envelopeId)
        val combinedDocumentCheck = SyncEnvelopeCallback(2, combinedDocumentRef, this, updateProgress)
        val mapper = FunctionWrapper(28, combinedDocumentCheck)
        return MaybeLift(envelopeLiteSingle, mapper, 0)
    }

    internal fun getDocumentFromInputStreamSingle(document: Document, envelope: com.dalvoza.esign.model.Envelope, updateProgress: Boolean?): Single<Unit> {
        return Single.c(DeleteAction(document, envelope, updateProgress, 7))
    }

    /**
     * Fetches an envelope by [envelopeId] using [envelopeFilter]
     */
    fun fetchEnvelopeSingle(envelopeId: String, envelopeFilter: EnvelopeFilter?): Single<DSEnvelope?> {
        return Single.c(DeleteAction(envelopeFilter, envelopeId, this, 8))
    }

    /**
     * Gets list of envelope ids with a status of [syncStatusList]
     */
    @SuppressLint("CheckResult")
    fun getEnvelopeIdsBySyncStatus(syncStatusList: List<SyncStatus>): Single<List<String>>? {
        // The query runs as soon as this method is called, not on subscription, and its result is
        // null when no database is available.
        val envelopeIdsFromDb = DSMDomain.instance.docusignDb?.envelopeDao()?.getEnvelopesBySyncStatus(syncStatusList)

        return Single.c(RecipientAction(5, envelopeIdsFromDb, syncStatusList))
    }

    /**
     * Gets a list of envelopes matching [listFilter]
     */
    @SuppressLint("CheckResult")
    fun getEnvelopeListSingle(listFilter: DSListFilter, syncStatusList: List<SyncStatus>): Single<List<DSEnvelope>>? {
        val envelopesFromDB =
            DSMDomain.instance.docusignDb?.envelopeDao()?.getEnvelopesBySyncStatus(syncStatusList)

        // Unlike the id lookup, a missing database here is logged and turned into a null return.
        if (envelopesFromDB == null) {
            DSMLog.e(TAG, "Error retrieving envelopeId's from DB")
            return null
        }

        return Single.c(DeleteAction(envelopesFromDB, listFilter, this, 11))
    }

    /**
     * Gets a Single of nullable Dao Envelope Object.
     *
     * @param envelopeId to search on database
     */
    fun getEnvelopeLiteSingle(envelopeId: String): Single<DbEnvelope?> {
        return Single.c(EnvelopeIdAction(envelopeId, this, 1))
    }

    /**
     * Fetches an envelope from the DB by envelope ID
     */
    @SuppressLint("CheckResult")
    fun getCachedEnvelopeLiteSingle(envelopeId: String): Single<DSEnvelope> {
        return Single.c(EnvelopeIdAction(envelopeId, this, 0))
    }

    /**
     * Updates an existing recipient directly in the DB
     */
    fun updateEnvelopeRecipient(
        recipient: DSEnvelopeRecipient,
        envelopeId: String
    ) {
        val envelopeRecipientDao = DSMDomain.instance.docusignDb?.envelopeRecipientDao()
        // The recipient's recipientId is stored as the row's recipientUUID.
        val dbRecipient = DbEnvelopeRecipient(
            recipientUUID = recipient.recipientId,
            envelopeId = envelopeId,
            recipientType = recipient.type,
            email = recipient.email,
            name = recipient.signerName,
            hostEmail = recipient.hostEmail,
            hostName = recipient.hostName,
            status = recipient.status,
            emailBody = recipient.emailBody,
            emailSubject = recipient.emailSubject,
            emailSupportedLanguage = recipient.emailSupportedLanguage,
            routingOrder = recipient.routingOrder ?: 1,
        )
        // Skipped silently when no database is available.
        envelopeRecipientDao?.updateRecipient(dbRecipient)
    }

    /**
     * Updates the tabs in DB
     */
    @SuppressLint("CheckResult")
    fun updateEnvelopeRecipientTabsSingle(tab: DSTab, tabId: String, envelopeId: String, recipientId: String): Single<Int>? {
        val tabDao = DSMDomain.instance.docusignDb?.envelopeTabDao()

        // Emits 0 instead of an error when the tab DAO is unavailable.
        return Single.c {
            // update tab info in DB
            tabDao?.updateEnvelopeRecipientTabs(recipientId, envelopeId, tabId, tab)
                ?: 0
        }
    }

    /**
     * Updates [envelopeRecipient] of the envelope with [envelopeId]
     */
    fun updateEnvelopeRecipientSingle(envelopeRecipient: DSEnvelopeRecipient, envelopeId: String) : Single<Unit?> {
        return Single.c(SignerConfirmationAction(envelopeRecipient, envelopeId))
    }

    /**
     * Retrieves a DSEnvelope from the DB, Syncs an envelope if parameter is set to true otherwise retrieves a cached envelope
     *
     * @param syncRemoteEnvelope Boolean indicating whether we want to sync the envelope from remote
     * @param syncFromCacheIfFailed Boolean indicating whether we want cached data if sync fails
     * @return DSEnvelope Object
     */
    @SuppressLint("CheckResult")
    fun getCachedEnvelopeSingle(
        envelopeId: String,
        syncRemoteEnvelope: Boolean,
        syncFromCacheIfFailed: Boolean
    ): Single<DSEnvelope?> {
        // The cached read sits outside the try, so only a failure of the remote sync can fall back
        // to the cached envelope; the cached copy is read first so it is at hand for that
        // fallback.
        return Single.c { emitter ->
            val cachedEnvelope = getCachedEnvelopeLiteSingle(envelopeId).blockingGet()
            // Without a remote sync the cached envelope is emitted as is and no network call is
            // made.
            if (!syncRemoteEnvelope) {
                emitter.onSuccess(cachedEnvelope)
                return@c
            }
            try {
                emitter.onSuccess(syncRemoteEnvelopeSingle(cachedEnvelope).blockingGet())
            } catch (exception: Exception) {
                // Falls back to the cached envelope only when the caller allows it; otherwise the
                // sync exception reaches the subscriber.
                if (syncFromCacheIfFailed) {
                    emitter.onSuccess(cachedEnvelope)
                } else {
                    emitter.onError(exception)
                }
            }
        }
    }

    /**
     * Syncs an envelope from remote
     *
     * @param envelope envelope to sync
     * @return Updated [DSEnvelope] from remote
     */
    @SuppressLint("CheckResult")
    fun syncRemoteEnvelopeSingle(envelope: DSEnvelope): Single<DSEnvelope?> {
        DSMLog.d(TAG, "Syncing remote envelope")
        // The user and sync service are captured when this method is called, not when the Single
        // is subscribed.
        val user = AuthUtils.authUser.user
        val envelopeSyncService = EnvelopeSyncService()

        return Single.c(EnvelopeRepositoryAction(envelopeSyncService, user, envelope, this))
    }

    /**
     * Sets the signature image of an envelope recipient
     */
    fun setRecipientSignature(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): SdkCompletable {
        return SdkCompletable.b(EnvelopeRepositoryAction(envelopeId, recipientId, image, this))
    }

    /**
     * Sets the initials image of an envelope recipient
     */
    fun setRecipientInitials(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): SdkCompletable {
        return SdkCompletable.b(DeleteAction(envelopeId, recipientId, image, 6))
    }

    /**
     * @param template template to get DSEnvelope for.
     * @param url URL to open embedded signing with
     */
    fun getCacheTemplateSingle(
        template: DSTemplateDefinition,
        url: URI?,
        insertAtPosition: DSDocumentInsertAtPosition?
    ): Single<DSEnvelope?> {
        return Single.c(DeleteAction(template, url, insertAtPosition, 9))
    }

    /**
     * Returns the signature for a specific recipient
     */
    fun getRecipientSignature(envelopeId: String, recipientId: String) : Single<Bitmap?> {
        return Single.c(RecipientAction(3, envelopeId, recipientId))
    }

    /**
     * Syncs [envelope] using the read timeout of the envelope
     *
     * @param envelope envelope to sync
     * @return DSEnvelope Object
     */
    fun syncEnvelopeSingle(envelope: DSEnvelope): Single<DSEnvelope?> {
        DSMLog.d(TAG, "Syncing envelope")
        // The read timeout is taken from the envelope at call time, so later changes to the
        // envelope do not affect a Single that was already created.
        val readTimeout = EnvelopeUtils.getReadTimeOut(envelope)
        val user = AuthUtils.authUser.user
        val envelopeSyncService = EnvelopeSyncService()
        return Single.c {
            Envelopes.syncEnvelope(
                DSMDomain.instance.context,
                envelopeSyncService,
                user,
                envelope,
                readTimeout
            )
        }
    }
}
