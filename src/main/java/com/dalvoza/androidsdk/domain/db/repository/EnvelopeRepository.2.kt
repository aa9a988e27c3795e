package com.dalvoza.androidsdk.domain.db.repository

import android.annotation.SuppressLint
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.util.DownloadStatus
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.SingleEmitter
import app.schedule.Schedulers
import java.io.IOException

/**
 * Caches envelopes and their documents, recipients and disclosures in the local DB for offline
 * signing.
 */
class EnvelopeRepository : IDisposableHandler {

    companion object {
        private val TAG = EnvelopeRepository::class.java.simpleName
    }

    //region Fetch APIs(Non-Offline)

    @Throws(DSEnvelopeException::class, IOException::class)
    private fun cacheEnvelope(dsEnvelope: DSEnvelope, offlineSigningId: String) {
        // cache the fetched envelope
        cacheDSEnvelope(dsEnvelope, offlineSigningId)

        // cache associated data
        // custom fields
        cacheDSCustomFields(dsEnvelope.customFields, offlineSigningId)

        // recipients
        cacheDSEnvelopeRecipients(dsEnvelope.recipients, offlineSigningId)

        // documents
        cacheDSEnvelopeDocument(dsEnvelope.documents, offlineSigningId, false)

        // combined document
        if (dsEnvelope.combinedDocumentPages.isNullOrEmpty().not()
            && dsEnvelope.combinedDocumentId != null
        )
            // Pages are cached only when there are pages and a combined id; the id check above is
            // what lets the !! hold.
            cacheDSEnvelopePage(
                dsEnvelope.combinedDocumentPages,
                offlineSigningId,
                dsEnvelope.combinedDocumentId!!
            )
    }
    //endregion

    //region Download for Offline Signing
    /**
     * To cache all the consumer disclosures set for each eligible recipient on the envelope.
     * @param envelope The [Envelope] object from the API.
     */
    @SuppressLint("CheckResult")
    private fun cacheConsumerDisclosureForEligibleRecipients(
        envelope: Envelope,
        emitter: SingleEmitter<Envelope>
    ) {
        // Catches synchronous failures, such as from getAuthUser, raised before the stream is
        // subscribed.
        try {
            // first check if recipients are eligible for Offline Signing
            val authUser: AuthUser = AuthUtils.getAuthUser()
            // Only the second element of the pair is used: the recipients eligible for offline
            // signing.
            val eligibleRecipients = EnvelopeDto().areRecipientsEligibleForOfflineSigning(
                envelope,
                authUser.user
            ).second

            // One rail runs on the io scheduler, so recipients are handled one at a time in list
            // order, and blockingGet holds that worker until each disclosure is cached. Any
            // failure ends the whole stream and reaches the error handler.
            Flowable.fromIterable(eligibleRecipients)
                .parallel(1)
                .runOn(Schedulers.io())
                .map { recipient ->
                    cacheConsumerDisclosureSingle(envelope, recipient).blockingGet()
                }
                .sequential()
                .toList()
                .observeOn(Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Emits only after every eligible recipient is handled; with no eligible
                    // recipients it emits at once.
                    emitter.onSuccess(envelope)
                }, { throwable ->
                    DSMLog.e(TAG, "Error while downloading recipient consumer disclosure " + throwable.message)
                    // The DB status is set to FAILED before the error reaches the caller.
                    updateDbEnvelopeDownloadStatus(
                        envelope,
                        DownloadStatus.FAILED
                    )
                    // Disclosure failures are reported with code "703"; document failures use
                    // "700".
                    emitter.onError(DSEnvelopeException("703", throwable.message))
                })
        } catch (e: Exception) {
            DSMLog.e(TAG, "Error while downloading recipient consumer disclosure $e")

            updateDbEnvelopeDownloadStatus(
                envelope,
                DownloadStatus.FAILED
            )
            emitter.onError(
                DSEnvelopeException(
                    "703", "Error while downloading recipient consumer disclosure $e"
                )
            )
        }
    }

    /**
     * To cache all the documents on the envelope and build the combined document from them.
     * @param envelope The [Envelope] object from the API.
     */
    @SuppressLint("CheckResult")
    private fun cacheAllEnvelopeDocumentsFromApi(
        envelope: Envelope,
        emitter: SingleEmitter<Envelope>
    ) {
        val documents = envelope.documents
        // A null or empty document list cannot be signed offline, so it fails below.
        if (!documents.isNullOrEmpty()) {
            Flowable.fromIterable(documents)
                .parallel(1)
                .runOn(Schedulers.io())
                .map { dsDocument ->
                    DSMLog.d(
                        TAG,
                        "Downloading document with envelope: " + envelope.envelopeId + " document: "
                                + dsDocument.documentId
                    )
                    // Blocks the single rail until this document is cached, so documents download
                    // one after another and the DB holds all of them before the success handler
                    // runs.
                    cacheDocumentSingle(envelope, dsDocument).blockingGet()
                }
                .sequential()
                .toList()
                .observeOn(Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    DSMLog.d(TAG, "Envelope documents downloaded successfully")
                    val envelopeDocumentDao: EnvelopeDocumentDao? =
                        DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
                    // The list is read back from the DB rather than reusing envelope.documents, so
                    // the combined document is built from the cached file uris, orders and sizes.
                    envelopeDocumentDao?.getEnvelopeDocuments(envelope.envelopeId)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(Schedulers.trampoline())
                        ?.subscribe({ dbDocuments ->
                            val dsDocuments = dbDocuments.map { dbDocument: DbEnvelopeDocument ->
                                val builder = DSDocument.Builder()
                                    .documentId(dbDocument.documentId)
                                    .name(dbDocument.name)
                                builder.uri = dbDocument.uri
                                val dsDocument = builder.build(false)
                                dsDocument.pages = dbDocument.pages
                                dsDocument.order = dbDocument.order
                                dsDocument.size = dbDocument.size
                                dsDocument
                            }
                            val combinedDocument: DSMPDFDoc? =
                                createCombinedDocumentAndPopulatePages(envelope.envelopeId, dsDocuments)
                            // A null combined document still counts as success; the envelope then
                            // keeps no combined id or uri.
                            if (combinedDocument != null) {
                                envelope.combinedDocumentId = combinedDocument.documentId
                                envelope.combinedDocumentUri = combinedDocument.file.absolutePath
                                updateDbEnvelopeCombinedDocumentInfo(envelope, combinedDocument)
                            }
                            emitter.onSuccess(envelope)
                        }, { throwable ->
                            DSMLog.e(TAG, "Exception while retrieving Db documents " + throwable.message)
                            updateDbEnvelopeDownloadStatus(
                                envelope,
                                DownloadStatus.FAILED
                            )
                            emitter.onError(DSEnvelopeException("700", throwable.message))
                        })
                }, { throwable ->
                    DSMLog.e(TAG, "Exception while downloading Envelope documents " + throwable.message)
                    updateDbEnvelopeDownloadStatus(
                        envelope,
                        DownloadStatus.FAILED
                    )
                    emitter.onError(DSEnvelopeException("700", throwable.message))
                })
            // Results are delivered by the async handlers, so the failure path below must not also
            // run.
            return
        }
        updateDbEnvelopeDownloadStatus(
            envelope,
            DownloadStatus.FAILED
        )
        emitter.onError(
            DSEnvelopeException(
                "700", "No documents are found in the envelope for Offline Signing"
            )
        )
    }

    //endregion Download for Offline Signing
}
