package com.dalvoza.androidsdk.domain.db.repository

import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRecipientUpdateResponse
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeSyncResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCustomService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.esign.model.UserSignature
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import reactive.CompletionEmitter
import reactive.ValueEmitter
import reactive.ValueSource
import scheduling.SchedulerPool
import uithread.UiSchedulers

/**
 * This is the main Data Repository class that handles creating, syncing and reading Envelopes
 * to and from the database and a remote REST API.
 */
class EnvelopeRepository : IDisposableHandler {

    /**
     * Returns an exception for the first recipient result that carries an error code, and null
     * when none does or the result list is null. Errors in later results are not reported.
     */
    private fun isError(response: EnvelopeRecipientUpdateResponse): DSSyncException? {
        response.recipientUpdateResults?.forEach {
            if (it.errorDetails?.errorCode != null) {
                // The message joins errorMessage and errorFromTabs with a space, and a null part
                // appears as the text "null".
                return DSSyncException(
                    it.errorDetails.errorCode!!,
                    it.errorDetails.errorMessage + " " + it.errorFromTabs
                )
            }
        }
        return null;
    }


    companion object {

        private val TAG: String = EnvelopeRepository::class.java.simpleName

        private fun getEnvelopeIdsBySyncStatusError(
            syncStatuses: List<*>,
            emitter: ValueEmitter<List<String>>,
            e: Throwable
        ) {
            // The log keeps the full cause, while the emitted exception carries only code "26" and
            // a fixed message.
            DSMLog.e(TAG, "Error retrieving envelopeId's from DB for $syncStatuses from Envelope table - ${e.message}", e)
            emitter.onError(
                DSEnvelopeException(
                    "26",
                    "Error in getting envelopeId's from DB for syncStatus"
                )
            )
        }

        private fun getEnvelopeListSingle(
            envelopeIdsSource: ValueSource<List<String>>,
            filter: DSListFilter,
            repository: EnvelopeRepository,
            emitter: ValueEmitter<List<DSEnvelope>>
        ) {
            // IDs are read on the background pool and handled on the main thread, so each
            // per-envelope load is started from the main thread.
            envelopeIdsSource.subscribeOn(SchedulerPool.background)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(
                    { envelopeIds -> getEnvelopeListSingleMap(filter, emitter, repository, envelopeIds) },
                    { e -> getEnvelopeListSingleErrorError(emitter, e) }
                )
        }


        private fun getEnvelopeListSingleMap(
            filter: DSListFilter,
            emitter: ValueEmitter<List<DSEnvelope>>,
            repository: EnvelopeRepository,
            envelopeIds: List<String>
        ) {
            val envelopes = arrayListOf<DSEnvelope>()
            // Number of envelopes still expected; lowered whenever one fails to load
            val expectedCount = Ref.IntRef()
            expectedCount.element = envelopeIds.size
            // An empty page is emitted when startPosition is at or past the number of IDs; e.g.
            // startPosition 5 with 5 IDs.
            if (filter.startPosition >= expectedCount.element) {
                emitter.onSuccess(emptyList())
            }
            envelopeIds.forEach {
                // A null source for an ID is skipped, and no callback arrives for that ID.
                repository.getCachedEnvelopeSingle(it, false, true)
                    ?.subscribeOn(SchedulerPool.background)
                    ?.observeOn(UiSchedulers.mainThread())
                    ?.subscribe(
                        { envelope -> getEnvelopeListSingleNext(envelopes, expectedCount, filter, emitter, envelope) },
                        { e -> getEnvelopeListSingleNextError(expectedCount, e) }
                    )
            }
        }

        private fun getEnvelopeListSingleNext(
            envelopes: ArrayList<DSEnvelope>,
            expectedCount: Ref.IntRef,
            filter: DSListFilter,
            emitter: ValueEmitter<List<DSEnvelope>>,
            envelope: DSEnvelope
        ) {
            // Envelopes are added in arrival order, which can differ from the order of envelopeIds
            // because each load is subscribed on its own.
            envelopes.add(envelope)
            // Once every expected envelope has arrived, emit the page selected by the filter
            if (expectedCount.element == envelopes.size) {
                // endPosition clamps the page to the loaded envelopes; e.g. startPosition 10 and
                // count 20 with 25 envelopes gives subList(10, 25), while 5 and 10 gives
                // subList(5, 15).
                val endPosition =
                    if (filter.startPosition + filter.count <= envelopes.size)
                        (filter.startPosition + filter.count)
                    else (envelopes.size)
                emitter.onSuccess(envelopes.subList(filter.startPosition, endPosition))
            }
        }

        private fun getEnvelopeListSingleNextError(
            expectedCount: Ref.IntRef,
            e: Throwable
        ) {
            // A failed load lowers the count that getEnvelopeListSingleNext compares against, so
            // the envelopes that do load can still complete the page.
            expectedCount.element--
            DSMLog.e(TAG, "702 " + e.message)
        }

        private fun getEnvelopeListSingleErrorError(
            emitter: ValueEmitter<List<DSEnvelope>>,
            e: Throwable
        ) {
            // Only a failure to read the ID list reaches the emitter as code "702". Failures of
            // single envelopes are only logged with that code.
            emitter.onError(DSEnvelopeException("702", e.message))
        }

        private fun getEnvelopeLiteSingle(
            envelopeId: String,
            repository: EnvelopeRepository,
            emitter: ValueEmitter<DSEnvelope>
        ) {
            try {
                // The user lookup is inside the try, so a failure there is emitted as code "32"
                // instead of being thrown to the caller.
                val user = AuthUtils.getAuthUser().getUser()
                // Results arrive on SchedulerPool.delivery, not the main thread. The observer
                // finishes the emitter.
                EnvelopeService().getEnvelope(user.accountId, envelopeId, null)
                    .subscribeOn(SchedulerPool.background)
                    .observeOn(SchedulerPool.delivery)
                    .subscribe(EnvelopeRepositoryGetEnvelopeLiteObserver(emitter, repository))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while getting the envelope status $e")
                emitter.onError(DSEnvelopeException("32", e.message))
            }
        }

        private fun getRecipientSignature(
            envelopeId: String,
            recipientId: String,
            emitter: ValueEmitter<UserSignature>
        ) {
            try {
                val user = AuthUtils.getAuthUser().getUser()
                // Failures while setting up the request and failures of the request are both
                // reported as code "35".
                EnvelopeService().getRecipientSignature(user.accountId, envelopeId, recipientId)
                    .subscribeOn(SchedulerPool.background)
                    .observeOn(SchedulerPool.delivery)
                    .subscribe(
                        { signature -> getRecipientSignatureSuccess(emitter, signature) },
                        { e -> getRecipientSignatureError(emitter, e) }
                    )
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while retrieving recipient signature: $e")
                emitter.onError(DSEnvelopeException("35", e.message))
            }
        }

        private fun getRecipientSignatureSuccess(
            emitter: ValueEmitter<UserSignature>,
            signature: UserSignature
        ) {
            emitter.onSuccess(signature)
        }

        private fun getRecipientSignatureError(emitter: ValueEmitter<UserSignature>, e: Throwable) {
            emitter.onError(DSEnvelopeException("35", e.message))
        }

        /**
         * Caches [envelope] locally, deletes [replacedEnvelope] and emits the ID of [envelope].
         */
        private fun replaceDSEnvelopeSingle(
            envelope: DSEnvelope,
            replacedEnvelope: DSEnvelope,
            emitter: ValueEmitter<String>
        ) {
            try {
                // The new envelope is cached before the old one is deleted, so if caching throws,
                // the replaced envelope is kept.
                EnvelopeRepository().cacheEnvelope(envelope, envelope.envelopeId)
                EnvelopeRepository().deleteEnvelope(replacedEnvelope)
                emitter.onSuccess(envelope.envelopeId)
            } catch (e: Exception) {
                // The exception is passed on as it is, not wrapped in a coded DSEnvelopeException.
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }

        /**
         * Uploads the recipient's signature image for an envelope
         *
         * @param envelopeId the ID of the envelope
         * @param recipientId the recipient ID
         * @param signatureImage the image of the recipient's signature
         */
        private fun setRecipientSignature(
            envelopeId: String,
            recipientId: String,
            signatureImage: Bitmap,
            repository: EnvelopeRepository,
            emitter: CompletionEmitter
        ) {
            try {
                val user = AuthUtils.getAuthUser().getUser()
                // Setup failures are reported as code "33". The observer also gets the repository.
                EnvelopeCustomService().setRecipientSignatureImage(user.accountId, envelopeId, recipientId, signatureImage)
                    .subscribeOn(SchedulerPool.background)
                    .observeOn(SchedulerPool.delivery)
                    .subscribe(EnvelopeRepositorySetRecipientSignatureObserver(emitter, repository))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while uploading recipient initials image: $e")
                emitter.onError(DSEnvelopeException("33", e.message))
            }
        }

        /**
         * Uploads the recipient's initials image for an envelope
         *
         * @param envelopeId the ID of the envelope
         * @param recipientId the recipient ID
         * @param initialsImage the image of the recipient's initials
         */
        private fun setRecipientInitials(
            envelopeId: String,
            recipientId: String,
            initialsImage: Bitmap,
            emitter: CompletionEmitter
        ) {
            try {
                val user = AuthUtils.getAuthUser().getUser()
                // Setup failures are reported as code "34". Unlike the signature upload, this
                // observer gets no repository.
                EnvelopeCustomService().setRecipientInitialsImage(user.accountId, envelopeId, recipientId, initialsImage)
                    .subscribeOn(SchedulerPool.background)
                    .observeOn(SchedulerPool.delivery)
                    .subscribe(EnvelopeRepositorySetRecipientInitialsObserver(emitter))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while uploading recipient initials image: $e")
                emitter.onError(DSEnvelopeException("34", e.message))
            }
        }

        /**
         * Nothing is caught here, so an exception the service throws while creating the request
         * reaches the caller instead of the emitter.
         */
        @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
        private fun syncEnvelopeSingle(
            service: EnvelopeSyncService,
            user: DSUser,
            envelope: DSEnvelope,
            syncOption: Int,
            emitter: ValueEmitter<EnvelopeSyncResponse>
        ) {
            service.createEnvelopeWithSignInitialImage(
                user.accountId,
                envelope,
                syncOption
            ).subscribeOn(SchedulerPool.background)
                .observeOn(SchedulerPool.delivery)
                .subscribe(
                    { body -> syncEnvelopeSingleMap(emitter, body) },
                    { e -> syncEnvelopeSingleError(emitter, e) }
                )
        }

        private fun syncEnvelopeSingleMap(emitter: ValueEmitter<EnvelopeSyncResponse>, body: ResponseBody) {
            // string() reads the whole response body into memory and can only be read once.
            val json = body.string()
            val response = DSMUtils.gson.fromJson(
                json,
                EnvelopeSyncResponse::class.java
            )
            emitter.onSuccess(response)
        }

        private fun syncEnvelopeSingleError(emitter: ValueEmitter<EnvelopeSyncResponse>, e: Throwable) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }

        private fun syncRemoteEnvelopeSingle(
            service: EnvelopeSyncService,
            user: DSUser,
            envelope: DSEnvelope,
            syncOption: Int,
            repository: EnvelopeRepository,
            emitter: ValueEmitter<EnvelopeRecipientUpdateResponse>
        ) {
            service.updateEnvelopeWithRecipientAndTabs(
                user.accountId, envelope, syncOption
            ).subscribeOn(SchedulerPool.background)
                .observeOn(SchedulerPool.delivery)
                .subscribe(
                    { body -> syncRemoteEnvelopeSingleMap(repository, emitter, body) },
                    { e -> syncRemoteEnvelopeSingleError(emitter, e) }
                )
        }

        private fun syncRemoteEnvelopeSingleMap(
            repository: EnvelopeRepository,
            emitter: ValueEmitter<EnvelopeRecipientUpdateResponse>,
            body: ResponseBody
        ) {
            val json = body.string()
            // The body is parsed as EnvelopeRecipientUpdateResponse before it is checked for
            // recipient errors.
            val response = DSMUtils.gson.fromJson(
                json,
                EnvelopeRecipientUpdateResponse::class.java
            )
            // A response that parses can still fail: a recipient result with an error code is
            // emitted as an error instead of a success.
            val error = repository.isError(response)
            if (error != null) {
                emitter.onError(error)
            } else {
                emitter.onSuccess(response)
            }
        }

        private fun syncRemoteEnvelopeSingleError(emitter: ValueEmitter<EnvelopeRecipientUpdateResponse>, e: Throwable) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }

}
