/*
 * Caches offline envelopes in the local store, reads and deletes them, and syncs pending ones to
 * the server once the device is online. Most public entry points call an EnvelopeRepository or
 * service Single on the io scheduler, observe it on the main thread, and pass the result to a
 * listener through small succeed/fail helpers that turn errors into exceptions with fixed codes. A
 * sync runs syncAllEnvelopes, then syncAll, then the private batch syncAllEnvelopes, then
 * syncEnvelopeSingle, then syncEnvelope. From there it goes through getCachedEnvelope,
 * updateDSEnvelope and startSync, and ends in updateEnvelopeAfterSync, replaceEnvelope or
 * deleteCachedEnvelope. The companion flag syncAllStarted is the only state shared across calls,
 * and cacheSyncTelemetryEvent records every sync outcome.
 */
package com.dalvoza.androidsdk.delegates

import android.annotation.SuppressLint
import android.net.Uri
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromEnvelopeDefaultsListener
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromTemplateListener
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.ReplaceCachedEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.UpdateDSEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.UpdateEnvelopeRecipientListener
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSPage
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSComposeAndSendEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeIdsListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import com.dalvoza.esign.model.AccountSettingsInformation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URI
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * Acts as the envelope delegate and also implements IDisposableHandler by forwarding to its own
 * CompositeDisposableHandler. Every callback that is observed on the main thread reaches its
 * listener on the main thread.
 */
class DSEnvelopeDelegate : DSBaseDelegate(), IDisposableHandler {
    companion object{
        internal const val TAG = "DSEnvelopeDelegate"
        /**
         * Number of parallel rails used by the batch sync when parallel syncing is enabled in
         * shared preferences. When it is disabled, the batch uses a single rail and envelopes sync
         * one at a time.
         */
        private const val ENVELOPES_TO_SYNC_IN_BATCH = 5
        /**
         * Held in the companion object, so one flag covers every instance of this delegate. It is
         * set when a sync-all run starts and cleared on each of its terminal paths: the completion
         * handler, the batch error callback, the no-pending case and the query failure.
         */
        private var syncAllStarted = false
    }

    /**
     * Tracks only the subscriptions made with CompletableObserver or SingleObserver objects, which
     * register in onSubscribe. The lambda-based subscribe calls in this class are not added here,
     * so clearAllDisposables does not reach them.
     */
    private var compositeDelegate = CompositeDisposableHandler()

    /**
     * Public reads are allowed within the module, but only setEnvelopeRepository can reassign it.
     * Every repository call in the class reads this field at call time, so a replacement takes
     * effect for later calls.
     */
    internal var envelopeRepository: EnvelopeRepository = EnvelopeRepository()
        private set

    private var envelopeService: EnvelopeService = EnvelopeService()

    private var accountService: AccountService = AccountService()

    /**
     * Swaps the account service that syncAll uses to push the sign date format. A Single already
     * subscribed keeps the service it started with.
     */
    internal fun setAccountService(accountService: AccountService) {
        this.accountService = accountService
    }

    internal fun setEnvelopeRepository(envelopeRepository: EnvelopeRepository) {
        this.envelopeRepository = envelopeRepository
    }

    internal fun setEnvelopeService(envelopeService: EnvelopeService) {
        this.envelopeService = envelopeService
    }

    /**
     * Handle the synchronization of one or multiple envelope IDs when coming back Online.
     * @param envelopeIdList The list of envelope IDs to sync
     * @param listener notifies when the sync has finished
     * @param deleteCachedEnvelope whether the cached envelope is deleted after a successful sync
     */
    @SuppressLint("CheckResult")
    fun syncAll(envelopeIdList: List<String>, listener: DSSyncAllEnvelopesListener, deleteCachedEnvelope: Boolean = true) {

        // The date format from the appearance delegate is compared with the server sign date
        // format stored in preferences. When the two differ, the account settings are pushed to
        // the server before the envelopes sync.
        val applicationContext = DocuSign.getInstance().applicationContext
        val newDateFormat = DocuSign.getInstance().appearanceDelegate.getDateFormat(applicationContext)
        val dateFormat = DSISharedPreferences(applicationContext).getServerSignDateFormat()

        // if newDateFormat is valid and it's different from original dateFormat
        // then update the new SignDateformat in settings
        if(newDateFormat != null && newDateFormat != dateFormat) {
            val loggedInUser  = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(applicationContext)

            val accountSettingsInformation = AccountSettingsInformation()
            accountSettingsInformation.signDateFormat = newDateFormat

            // Both outcomes of the account update continue into the envelope sync, so a failed
            // settings push never blocks syncing. Only the success branch stores the new format,
            // so after a failure the formats still differ and the next syncAll tries the push
            // again.
            accountService
                .putAccountSettings(loggedInUser.accountId, accountSettingsInformation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        addDisposableToCompositeDisposable(d)
                    }

                    override fun onComplete() {
                        DSISharedPreferences(applicationContext).setServerSignDateFormat(newDateFormat)
                        syncAllEnvelopes(envelopeIdList, listener, deleteCachedEnvelope)
                    }

                    override fun onError(e: Throwable) {
                        syncAllEnvelopes(envelopeIdList, listener, deleteCachedEnvelope)
                    }
                })
            // Returning here keeps the fall-through call below from starting a second sync while
            // the asynchronous settings update is still pending.
            return
        }
        syncAllEnvelopes(envelopeIdList, listener, deleteCachedEnvelope)

    }

    /**
     * Sync all envelopes that are pending, failed or in progress, based on network availability
     * and signal strength.
     *
     * @param listener    Listener of event status
     * @param deleteCachedEnvelope whether the cached envelope is deleted after a successful sync
     */
    @SuppressLint("CheckResult")
    fun syncAllEnvelopes(listener: DSSyncAllEnvelopesListener, deleteCachedEnvelope: Boolean = true) {
        // The anonymous object exists only to let the monitoring agent read the enclosing class
        // and method names. The performanceId it returns is null when there is no agent, and the
        // later postProcess calls use the ?. operator on that same agent.
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        val networkAndAvailability = DSMNetworkUtils.getInstance().networkAndAvailability
        // Checks run in a fixed order. Availability and a fast connection come first, then signal
        // level, then the sync-all guard, so a slow or offline device reports a network error even
        // when a sync-all run is already in progress.
        if (networkAndAvailability.available && networkAndAvailability.isFastConnection) {
            val applicationContext = DocuSign.getInstance().applicationContext
            if (!DSMNetworkUtils.getInstance().isGoodSignalLevel(applicationContext)) {
                val exception = DSSyncException(
                    "40",
                    "Unable to sync offline signed envelope due to low network signal"
                )
                cacheSyncTelemetryEvent(null, null, false, "${exception.errorCode} : ${exception.message}")
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(exception)
                return
            }
            // Prevents two overlapping sync-all runs, because syncEnvelope treats IN_PROGRESS
            // envelopes as syncable only while this flag is set.
            if (syncAllStarted) {
                val exception = DSSyncException(
                    "28",
                    "Unable to start sync all call. Another Sync all call is in Progress"
                )
                cacheSyncTelemetryEvent(null, null, false, "${exception.errorCode} : ${exception.message}")
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(exception)
                return
            }
            // The flag is set before the asynchronous id query. Every path after this point has to
            // clear it, or later sync-all calls fail with code 28 until the process restarts.
            syncAllStarted = true
            listener.onStart()
            // IN_PROGRESS is included so that envelopes left in that state by an earlier
            // interrupted sync are picked up again. syncEnvelope accepts them only while
            // syncAllStarted is true.
            val syncStatus = arrayListOf(SyncStatus.PENDING, SyncStatus.FAILED, SyncStatus.IN_PROGRESS)
            envelopeRepository.getEnvelopeIdsBySyncStatus(syncStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelopeIds ->
                    succeedSyncAllEnvelopes(performanceId, listener, deleteCachedEnvelope, envelopeIds)
                }) { error ->
                    failSyncAllEnvelopes(performanceId, listener, error)
                }
        } else {
            // Code 25 is the default. For example, available = true with isFastConnection = false
            // yields 39, and available = false yields 25 whatever the speed.
            var exception = DSSyncException(
                "25",
                "Unable to sync offline signed envelope due to no Network Connection"
            )
            if (networkAndAvailability.available) {
                exception = DSSyncException(
                    "39",
                    "Unable to sync offline signed envelope due to slow network connection"
                )
            }
            cacheSyncTelemetryEvent(null, null, false, "${exception.errorCode} : ${exception.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(exception)
        }
    }

    /**
     * Sync all envelopes by id, in parallel batches when parallel syncing is enabled
     *
     * @param envelopeIds id list of envelopes to sync
     * @param listener    Listener of event status
     * @param deleteCachedEnvelope whether the cached envelope is deleted after a successful sync
     */
    @SuppressLint("CheckResult")
    private fun syncAllEnvelopes(envelopeIds: List<String>, listener: DSSyncAllEnvelopesListener, deleteCachedEnvelope: Boolean) {
        // If enableParallelSyncing = false then it will sync one by one sequentially
        val enableParallelSyncing : Boolean = DSISharedPreferences(DocuSign.getInstance().applicationContext).getEnableParallelSyncing()
        // With parallel syncing enabled, 12 ids are spread over 5 rails. With it disabled, the
        // same 12 ids run on one rail, one after another.
        val requests = if (enableParallelSyncing) ENVELOPES_TO_SYNC_IN_BATCH else 1

        // Each rail maps an id to a (id, success) pair. sequential() merges the rails, and
        // toList() waits for every pair before calling the completion handler once, so the order
        // of results across rails is not guaranteed.
        Flowable.fromIterable(envelopeIds)
            .parallel(requests)
            .runOn(Schedulers.io())
            .map { envelopeId ->
                DSMLog.d(TAG, "Sync started for $envelopeId")
                // The rail's io thread waits here until the per-envelope sync calls its listener.
                // Most of those callbacks are delivered on the main thread through observeOn, so
                // the main thread must stay free for the batch to progress.
                syncEnvelopeSingle(envelopeId, listener, deleteCachedEnvelope).blockingGet()
            }
            .sequential()
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ results ->
                syncAllCompletionHandler(listener, results)
            }, { error ->
                DSMLog.d(TAG, "Exception while SyncAll: $error")
                // Reached only when syncEnvelopeSingle emits an error, which happens when
                // syncEnvelope throws synchronously. Ordinary sync failures arrive as (id, false)
                // pairs instead.
                val exception = DSException("27", error.message)
                cacheSyncTelemetryEvent(
                    null,
                    null,
                    false,
                    "${exception.errorCode} : ${exception.message}",
                    null,
                    null,
                    null
                )
                listener.onError(exception)
                syncAllStarted = false
            })

    }

    /**
     * Used for envelopes that already have a server id and whose documents are downloaded. It
     * pushes the local signing state through syncRemoteEnvelopeSingle, and the envelope keeps its
     * id, so no replace step follows.
     */
    private fun syncRecipients(
        envelope: DSEnvelope,
        listener: DSSyncEnvelopeListener,
        deleteCachedEnvelope: Boolean
    ) {
        // Computed before the remote call so that the telemetry reflects the envelope as it was
        // sent.
        val areAnchorTagsPresent: Boolean = EnvelopeUtils.containsAnchorTags(envelope)
        envelopeRepository.syncRemoteEnvelopeSingle(envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any?> {
                override fun onSubscribe(d: Disposable) {
                    addDisposableToCompositeDisposable(d)
                }

                // The remote result value is ignored. Success is reported with the envelope's own
                // id because the id does not change on this path.
                override fun onSuccess(result: Any) {
                    updateEnvelopeAfterSync(
                        envelope,
                        listener,
                        true,
                        envelope.envelopeId,
                        null,
                        areAnchorTagsPresent
                    )
                }

                // Errors that are not DSException become null, so updateEnvelopeAfterSync falls
                // back to its generic code 24 exception.
                override fun onError(e: Throwable) {
                    updateEnvelopeAfterSync(
                        envelope,
                        listener,
                        false,
                        envelope.envelopeId,
                        e as? DSException,
                        areAnchorTagsPresent
                    )
                }
            })
    }

    /**
     * To synchronize envelope when coming back Online.
     *
     * @param envelopeId The id of envelope to sync
     * @param listener   At results
     * @param deleteCachedEnvelope whether the cached envelope is deleted after a successful sync
     */
    fun syncEnvelope(
        envelopeId: String, listener: DSSyncEnvelopeListener,
        deleteCachedEnvelope: Boolean = true
    ) {

        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        val networkAndAvailability = DSMNetworkUtils.getInstance().networkAndAvailability
        // Applies the same network, speed and signal checks as syncAllEnvelopes. Here the listener
        // also receives the envelope id and a null retry count, because the envelope has not been
        // read yet.
        if (networkAndAvailability.available && networkAndAvailability.isFastConnection) {
            val applicationContext = DocuSign.getInstance().applicationContext
            if (!DSMNetworkUtils.getInstance().isGoodSignalLevel(applicationContext)) {
                val exception = DSSyncException(
                    "40",
                    "Unable to sync offline signed envelope due to low network signal"
                )
                cacheSyncTelemetryEvent(
                    envelopeId,
                    null,
                    false,
                    "${exception.errorCode} : ${exception.message}",
                    null,
                    null,
                    null
                )

                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(exception, envelopeId, null)
                return
            }

            // Passing true loads the documents along with the envelope, which the upload path
            // needs.
            getCachedEnvelope(envelopeId, true, object : DSGetCachedEnvelopeListener {
                override fun onComplete(envelope: DSEnvelope) {
                    // The envelope may sync when it is PENDING or FAILED, or when it is
                    // IN_PROGRESS while a sync-all run is active. For example, an IN_PROGRESS
                    // envelope synced on its own while syncAllStarted is false fails with code 24.
                    if ((envelope.syncStatus != SyncStatus.PENDING) && (envelope.syncStatus != SyncStatus.FAILED) && !(envelope.syncStatus == SyncStatus.IN_PROGRESS && syncAllStarted)) {
                        val exception = DSSyncException(
                            "24",
                            "Unable to sync offline signed envelope. Envelope is in neither Sync Pending nor Sync Failed status"
                        )
                        cacheSyncTelemetryEvent(
                            envelopeId,
                            null,
                            false,
                            "${exception.errorCode} : ${exception.message}",
                            null,
                            null,
                            null
                        )

                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        // Reports the stored retry count, which has not been incremented on this
                        // path.
                        listener.onError(exception, envelopeId, envelope.syncRetryCount)
                        return
                    }

                    //Update envelope retry count and status
                    envelope.syncStatus = SyncStatus.IN_PROGRESS
                    envelope.syncRetryCount = envelope.syncRetryCount + 1

                    updateDSEnvelope(envelope, object : UpdateDSEnvelopeListener {
                        override fun onComplete(id: String) {
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            // The sync starts only after the IN_PROGRESS status has been stored.
                            // If storing fails, the sync is never attempted and the incremented
                            // retry count is reported.
                            startSync(envelope, listener, deleteCachedEnvelope)
                        }

                        override fun onError(exception: DSEnvelopeException) {
                            // The DSEnvelopeException is rewrapped as a DSSyncException with the
                            // same code and message, because the sync listener expects sync
                            // exceptions.
                            val syncException = DSSyncException(exception.errorCode, exception.message)
                            cacheSyncTelemetryEvent(
                                envelopeId,
                                null,
                                false,
                                "${syncException.errorCode} : ${syncException.message}"
                            )
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(syncException, envelopeId, envelope.syncRetryCount)
                        }
                    })
                }

                override fun onError(exception: DSEnvelopeException) {
                    val syncException =
                        DSSyncException(exception.errorCode, exception.message)
                    cacheSyncTelemetryEvent(
                        envelopeId,
                        null,
                        false,
                        "${syncException.errorCode} : ${syncException.message}",
                        null,
                        null,
                        null
                    )
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    // Reports a retry count of 0 because the envelope could not be read.
                    listener.onError(syncException, envelopeId, 0)
                }
            })
        } else {
            var exception = DSSyncException(
                "25",
                "Unable to sync offline signed envelope due to no Network Connection"
            )
            if (networkAndAvailability.available) {
                exception = DSSyncException(
                    "39",
                    "Unable to sync offline signed envelope due to slow network connection"
                )
            }

            cacheSyncTelemetryEvent(
                envelopeId,
                null,
                false,
                "${exception.errorCode} : ${exception.message}",
                null,
                null,
                null
            )

            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(exception, envelopeId, null)
        }
    }

    /**
     * Uploads an envelope that has no server id yet, or whose documents are not marked as
     * downloaded. The repository returns the id that the server assigned.
     */
    private fun syncEnvelope(
        envelopeId: String,
        envelope: DSEnvelope,
        listener: DSSyncEnvelopeListener,
        deleteCachedEnvelope: Boolean
    ) {
        val areAnchorTagsPresent: Boolean = EnvelopeUtils.containsAnchorTags(envelope)

        envelopeRepository.syncEnvelopeSingle(envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(serverEnvelopeId: String) {
                    // With deletion requested, a successful delete ends the sync. In every other
                    // case the cached row is kept and its id is replaced with the server id.
                    if (deleteCachedEnvelope) {
                        deleteCachedEnvelope(envelope, object : DSDeleteCachedEnvelopeListener {
                            override fun onSuccess(envelopeId: String) {
                                // The envelopeId here is the delete listener's parameter, which
                                // shadows the outer one. The telemetry records "true" for
                                // delete-after-sync and passes null for the update flag.
                                cacheSyncTelemetryEvent(envelopeId, serverEnvelopeId, true, null, "true", null, areAnchorTagsPresent)
                                listener.onSuccess(envelopeId, serverEnvelopeId)
                            }

                            override fun onError(exception: DSEnvelopeException) {
                                // A failed delete is not reported as an error. The sync continues
                                // by replacing the cached envelope and records "false" for
                                // deletion.
                                replaceEnvelope(envelope, serverEnvelopeId, "false", listener)
                            }
                        })
                    } else {
                        replaceEnvelope(envelope, serverEnvelopeId, "false", listener)
                    }
                }

                // An upload failure marks the envelope FAILED through updateEnvelopeAfterSync, and
                // no server id exists to report.
                override fun onError(e: Throwable) {
                    updateEnvelopeAfterSync(
                        envelope,
                        listener,
                        false,
                        envelopeId, e as? DSException, areAnchorTagsPresent
                    )
                }
            })
    }

    /**
     * Turns the callback-based syncEnvelope into a Single for the batch pipeline. Both listener
     * outcomes are emitted as success values, so a failed envelope does not end the batch.
     */
    internal fun syncEnvelopeSingle(
        envelopeId: String, listener: DSSyncAllEnvelopesListener,
        deleteCachedEnvelope: Boolean
    ): Single<Pair<String, Boolean>> {
        return Single.create<Pair<String, Boolean>> { emitter ->
            try {
                syncEnvelope(envelopeId, object : DSSyncEnvelopeListener {
                    override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
                        // The isDisposed checks skip emission once the batch has been disposed,
                        // for example after clearAllDisposables or a batch error.
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(Pair(envelopeId, true))
                        }
                    }

                    override fun onError(error: DSException, localEnvelopeId: String, syncRetryCount: Int?) {
                        if (!emitter.isDisposed) {
                            // A failure becomes (id, false) rather than an error, so toList still
                            // collects results for the other envelopes.
                            emitter.onSuccess(Pair(envelopeId, false))
                        }
                    }
                }, deleteCachedEnvelope)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                // Only exceptions thrown synchronously by syncEnvelope reach this point. They fail
                // this Single, and through blockingGet they also fail the whole batch with code
                // 27.
                emitter.onError(e)
            }
        }
    }

    /**
     * Collects the ids whose pair is false. For example, [(a, true), (b, false), (c, false)] gives
     * onComplete([b, c]), while all-true results give onComplete(null).
     */
    private fun syncAllCompletionHandler(
        listener: DSSyncAllEnvelopesListener,
        errorList: List<Pair<String, Boolean>>
    ) {
        DSMLog.d(TAG, "EnvelopeId List with success/failure is $errorList")
        val envelopesWithIssues = errorList.filter {
            !it.second
        }

        // Derive the list of failed envelopeIds
        val envelopesWithIssuesIds = ArrayList(envelopesWithIssues.map { it.first })

        //call listener
        if (envelopesWithIssuesIds.isEmpty()) {
            listener.onComplete(null)
        } else {
            listener.onComplete(envelopesWithIssuesIds)
        }
        // The flag is cleared after the listener runs, so a sync-all started from inside
        // onComplete still finds the flag set and fails with code 28.
        syncAllStarted = false
    }

    @SuppressLint("CheckResult")
    private fun updateEnvelopeAfterSync(
        envelope: DSEnvelope,
        listener: DSSyncEnvelopeListener,
        isSynced: Boolean,
        previousTransactionId: String,
        error: DSException? = null,
        areAnchorTagsPresent: Boolean?
    ) {
        val envelopeId = envelope.envelopeId

        //create exception from passed in error object
        val exception = if (error != null){
            DSSyncException(error.errorCode, error.message)

        }else{
            DSSyncException(
                "24",
                "Unable to sync offline signed envelope"
            )
        }

        //If envelope is synced then delete all its pages from local
        if (isSynced) {
            //Update envelope details
            envelope.syncStatus = SyncStatus.COMPLETED
            deletePages(envelope.combinedDocumentPages, envelope.combinedDocumentId)

            //Notify headless sdk
            DSMSDKConnector.offlineSigningConnector?.onEvent(
                DSMOfflineEvent.OnSyncComplete(
                    envelopeId
                )
            )
        }
        else {
            //Update envelope status
            envelope.syncStatus = SyncStatus.FAILED

            DSMSDKConnector.offlineSigningConnector?.onEvent(
                DSMOfflineEvent.OnSyncFailed(
                    envelopeId,
                    error?.errorMsg
                )
            )
        }

        //Update cached envelope
        updateDSEnvelope(envelope, object : UpdateDSEnvelopeListener {
            override fun onComplete(id: String) {
                if (isSynced) {
                    // This success path reports a null server id, because the envelope kept its
                    // id.
                    cacheSyncTelemetryEvent(envelopeId, null, true, null, previousTransactionId, true, areAnchorTagsPresent)
                    listener.onSuccess(envelopeId, null)
                }
                else {
                    listener.onError(exception, envelopeId, null)
                }
            }

            override fun onError(error: DSEnvelopeException) {
                // If storing the new status fails, the caller receives an error even when the
                // remote sync succeeded. For a successful sync with no error passed in, that error
                // is the generic code 24 exception.
                listener.onError(exception, envelopeId, null)
            }
        })
    }

    /**
     * This method saves the telemetry event into the cache to identify the synced envelope
     * and to understand why the sync might have failed
     */
    private fun cacheSyncTelemetryEvent(envelopeId: String?, serverEnvelopeId : String?, syncSuccess : Boolean, error : String?, deleteEnvelopeAfterSyncSuccess : String? = null, updateEnvelopeAfterSync : Boolean? = null, anchorTags : Boolean? = null) {

        // Every key is always present. Absent optional values are written as the literal string
        // "null" so that the telemetry shape stays the same.
        val parametersMap: MutableMap<String, String> = HashMap()
        parametersMap["accountID"] = DSMCore.getInstance().accountId

        if(envelopeId != null) {
            parametersMap["envelopeID"] = envelopeId
        }
        if(serverEnvelopeId!=null) {
            parametersMap["serverEnvelopeID"] = serverEnvelopeId
        }
        val successStatus =  if (syncSuccess) Status.YES.state else Status.NO.state
        parametersMap["sync_success"] = successStatus
        parametersMap["delete_envelope_after_sync_success"] = deleteEnvelopeAfterSyncSuccess ?: "null"
        parametersMap["anchor_tags"] = anchorTags?.toString() ?: "null"
        parametersMap["update_envelope_status_after_sync"] = if (updateEnvelopeAfterSync != null)(if(updateEnvelopeAfterSync) Status.YES.state else Status.NO.state) else "null"

        var totalRAM = ""
        var isDeviceInLowMemoryMode = ""

        // RAM info is optional. If the SDK is not initialized, the two memory fields stay as empty
        // strings instead of aborting the event.
        try {
            val pair = DSMUtils.getDeviceRAMInfo(DocuSign.getInstance().applicationContext)
            totalRAM = pair.first
            isDeviceInLowMemoryMode = pair.second
        } catch (ignored : DocuSignNotInitializedException) {}

        parametersMap["device_memory"] = totalRAM
        parametersMap["device_low_memory"] = isDeviceInLowMemoryMode


        val parallelSyncingEnabled =  if (DSISharedPreferences(DocuSign.getInstance().applicationContext).getEnableParallelSyncing()) Status.YES.state else Status.NO.state
        parametersMap["parallel_sync_enabled"] = parallelSyncingEnabled


        // Any non-null error moves the event to the SYNC_ERROR category and adds error_reason.
        // Success events keep SYNC_SIGNING.
        var category = TelemetryEventCategory.SYNC_SIGNING
        if(error != null) {
            category = TelemetryEventCategory.SYNC_ERROR
            parametersMap["error_reason"] = error
        }

        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(category.category, category.event, parametersMap
        )

    }

    /**
     * Remove all pages from the internal storage
     *
     * @param pages List of pages to remove
     */
    private fun deletePages(pages: List<DSPage>?, envelopeIdString: String?) {
        // A null page list is treated as empty, so nothing is deleted.
        var pages = pages
        pages = pages ?: listOf()
        for (page in pages) {
            //Clear document and document uri from SDK's cache and local
            val pagePath = Uri.parse(page.uri.toString()).toString()
            FileUtils.deleteRecursively(File(pagePath))
            // clearPageFiles runs once per page with the same id. With zero pages it never runs,
            // even when an id is given.
            envelopeIdString?.let { FileUtils.clearPageFiles(DSMCore.getInstance().context, envelopeIdString) }
        }
    }

    /**
     * Fetches a cached envelope from the DB.
     *
     * @param envelopeId        Envelope Id of the cached envelope
     * @param isSyncPendingOnly It should be `TRUE` when called for syncing,
     * otherwise `FALSE`.
     * @param cachedEnvelopeListener Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    fun getCachedEnvelope(envelopeId: String, isSyncPendingOnly: Boolean = false, cachedEnvelopeListener: DSGetCachedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // isSyncPendingOnly controls whether documents are loaded. A repository that returns no
        // Single, meaning nothing is cached, produces code 15 synchronously on the calling thread.
        val envelopeSingle = envelopeRepository.getCachedEnvelopeSingle(envelopeId, loadDocuments = isSyncPendingOnly)
        if (envelopeSingle == null) {
            cachedEnvelopeListener.onError(DSEnvelopeException("15", "No cached envelope found"))
            return
        }
        envelopeSingle
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelope ->
                succeedGetCachedEnvelope(performanceId, cachedEnvelopeListener, envelope)
            }) { error -> failGetCachedEnvelope(performanceId, cachedEnvelopeListener, error) }
        // This postProcess runs as soon as the subscription is set up, before the envelope
        // arrives. The success and failure helpers call postProcess again when the result comes.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * This method saves a new DSEnvelope in your cache and notifies
     * [CacheEnvelopeListener.onComplete] with its id.
     *
     * @param envelope A [DSEnvelope] object that you want to save
     * in the cache.
     * @param cacheEnvelopeListener   Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    fun cacheEnvelope(envelope: DSEnvelope, cacheEnvelopeListener: CacheEnvelopeListener) {
        //get performance id and pass it in methods
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        // The repository stores the envelope and emits the id of the stored entity, which becomes
        // the envelope id given to the listener. Any failure becomes code 17.
        envelopeRepository.getCacheEnvelopeSingle(envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entityId ->
                    succeedCacheEnvelope(performanceId, cacheEnvelopeListener, entityId)
                },
                { error -> failCacheEnvelope(performanceId, cacheEnvelopeListener, error) }
            )
    }

    /**
     * Caches the envelope with the given id, fetching it from the server when it is
     * not cached yet.
     *
     * @param envelopeId            Id of the envelope to cache
     * @param cacheEnvelopeListener Listener to notify success or failure of the process.
     */
    fun cacheEnvelope(envelopeId: String, cacheEnvelopeListener: DSCacheEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // onStart fires before any lookup, so callers see it even when the envelope is already
        // cached.
        cacheEnvelopeListener.onStart()
        // The lookup runs without documents. Any failure, whether the envelope is missing or a
        // database error, falls through to fetching and caching the envelope from the server.
        getCachedEnvelope(envelopeId, cachedEnvelopeListener = object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                cacheEnvelopeListener.onComplete(envelope)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                cacheRemoteEnvelope(envelopeId, cacheEnvelopeListener)
            }
        })
    }

    /**
     * This method update the envelope ID in the local cache. This method should only
     * be used for SDK's internal use. This method is to be used internally to replace
     * the client assigned envelope IDs
     *
     * @param envelope         The DSEnvelope object to update
     * @param serverEnvelopeId The new envelope ID
     * @param deleteSuccess    Reported in telemetry as the result of deleting the envelope after sync
     * @param listener         Listener to notify success or failure of the process.
     */
    private fun replaceEnvelope(
        envelope: DSEnvelope,
        serverEnvelopeId: String, deleteSuccess: String,
        listener: DSSyncEnvelopeListener
    ) {
        //Update envelope details
        envelope.hasServerAssignedId = true
        // The server-id flag and COMPLETED status are set on the object before the replace call,
        // so the replacement stores them together with the new id.
        envelope.syncStatus = SyncStatus.COMPLETED
        deletePages(envelope.combinedDocumentPages, envelope.combinedDocumentId)
        val areAnchorTagsPresent: Boolean = EnvelopeUtils.containsAnchorTags(envelope)

        //Replace existing cached envelope
        replaceEnvelope(envelope, serverEnvelopeId, object : ReplaceCachedEnvelopeListener {
            override fun onComplete(envelopeId: String) {
                cacheSyncTelemetryEvent(envelope.envelopeId, serverEnvelopeId, true, null, deleteSuccess, true, areAnchorTagsPresent)
                //Notify the caller
                listener.onSuccess(envelope.envelopeId, serverEnvelopeId)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMLog.e(TAG, "Error while replacing the envelopeId in DB")
                cacheSyncTelemetryEvent(envelope.envelopeId, serverEnvelopeId, true, null, deleteSuccess, false, areAnchorTagsPresent)
                //Notify the caller
                listener.onSuccess(envelope.envelopeId, serverEnvelopeId)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun replaceEnvelope(
        envelope: DSEnvelope,  entityId: String,  listener: ReplaceCachedEnvelopeListener
    ) {
        // Any repository error is replaced by code 30, and the original cause is dropped.
        envelopeRepository.replaceDSEnvelopeSingle(envelope, entityId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId ->
                    listener.onComplete(envelopeId)
                },
                { listener.onError(DSEnvelopeException("30", "Failed to replace envelope")) }
            )
    }

    /**
     * This method get the cached envelope with document for completed envelope.
     *
     * @param envelopeId    Envelope Id for which you want to cache document.
     * @param listener      Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    fun downloadCompletedEnvelopeDocument(envelopeId: String, listener: DSDownloadCompletedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The cached lookup only decides the isEnvelopeCached flag. Both branches go on to
        // download the combined document.
        getCachedEnvelopeLite(envelopeId, object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                getCompletedEnvelopeCombinedDocument(envelopeId, true, listener)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                getCompletedEnvelopeCombinedDocument(envelopeId, false, listener)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun getCompletedEnvelopeCombinedDocument(
        envelopeId: String,
        isEnvelopeCached: Boolean,
        listener: DSDownloadCompletedEnvelopeListener
    ) {
        var isCompletedEnvelope = false
        // The envelope is fetched, its status is checked, and the combined document is downloaded
        // only for completed envelopes. isCompletedEnvelope is set inside flatMap on the io thread
        // and read later in the main-thread callbacks.
        envelopeRepository.getEnvelopeLiteSingle(envelopeId)
            .flatMap { dsEnvelope: com.dalvoza.esign.model.Envelope ->
                if (!EnvelopeStatus.COMPLETED.toString().equals(dsEnvelope.status, ignoreCase = true)) {
                    // RxJava 2 does not accept null values, so this Single fails instead of
                    // emitting. The error callback then sees isCompletedEnvelope still false and
                    // reports code 31, "not a Completed Envelope".
                    return@flatMap Single.just(null)
                }
                isCompletedEnvelope = true
                envelopeRepository.downloadEnvelopeCombinedDocumentSingle(dsEnvelope, isEnvelopeCached)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ filePath ->
                if (!isCompletedEnvelope) {
                    listener.onError(DSEnvelopeException("31", "Envelope is not a Completed Envelope"))
                } else {
                    // This branch is reached only after a download, whose result is taken as a
                    // non-null file path.
                    listener.onSuccess(envelopeId, filePath!!)
                }
            }) { error ->
                if (!isCompletedEnvelope) {
                    listener.onError(DSEnvelopeException("31", "Envelope is not a Completed Envelope"))
                } else if (error is DSEnvelopeException) {
                    listener.onError(error)
                } else {
                    listener.onError(DSEnvelopeException("31", "Error in Downloading Document"))
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun cacheRemoteEnvelope(envelopeId: String, listener: DSCacheEnvelopeListener) {
        val context = DocuSign.getInstance().applicationContext
        // Offline caching of a server envelope requires the in-session setting stored in
        // preferences. Without it, the call fails with code 701 before any session or network
        // work.
        val isAllowed = DSISharedPreferences(context).getInSessionEnabled()

        if (!isAllowed) {
            listener.onError(DSEnvelopeException("701", "User Account In Session is not enabled for Offline Signing"))
            return
        }

        val authenticationDelegate = DocuSign.getInstance().authenticationDelegate
        val loggedInUser  = authenticationDelegate.getLoggedInUser(context)
        // check session expired from local storage
        val isSessionActive = authenticationDelegate.isSessionActive(context)

        // Authentication token is expired
        if (!isSessionActive) {
            // Code 705 is returned when the stored session is no longer active, and no server
            // request is made.
            listener.onError(DSEnvelopeException("705", "Session has expired. Please log in again."))
            return
        }

        val filter = EnvelopeFilter(true, true, true, true)

        envelopeService.getEnvelope(loggedInUser.accountId, envelopeId, filter)
            .flatMap { envelopeApi ->
                envelopeApi.status = envelopeApi.status ?: EnvelopeStatus.SENT.toString()
                val envelopeDto = EnvelopeDto()
                var errorMessage = "Envelope is not allowed for Offline Signing"
                var isEligible = false
                var envelope: Envelope? = null
                try {
                    envelope = envelopeDto.buildEnvelopeFomApi(envelopeApi)
                    // Anchor tabs are only known after fetching each recipient's tabs
                    if (EnvelopeUtils.containsAnchorTags(envelopeApi)) {
                        val recipients = envelope.recipients
                        val hasSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(envelope.documents)
                        // Each recipient's tabs are fetched with blockingGet, one after another,
                        // on the thread that runs this flatMap. The thread waits for each request
                        // in turn.
                        recipients?.forEach { recipient ->
                            val tabs = envelopeService.getRecipientTabs(
                                loggedInUser.accountId,
                                envelopeId,
                                recipient.recipientId
                            ).blockingGet()
                            recipient.tabs = BaseEnvelopeDto().buildTabsFromApi(
                                tabs,
                                recipient.status?.recipientStatus,
                                hasSupplementalDoc
                            )
                        }
                    }
                    // Eligibility is checked in order: the envelope itself, then supplemental
                    // documents, then whether any recipient can sign offline. The first failing
                    // check supplies errorMessage.
                    val envelopeEligibility = envelopeDto.isEnvelopeEligibleForOfflineSigning(envelope)
                    if (!envelopeEligibility.first) {
                        errorMessage = envelopeEligibility.second ?: "Envelope is not allowed for Offline Signing"
                    } else if (EnvelopeUtils.hasSupplementalDoc(envelope.documents)) {
                        errorMessage = "Envelope with Supplemental Docs is not allowed for Offline Signing"
                    } else {
                        val recipientsEligibility = envelopeDto.areRecipientsEligibleForOfflineSigning(envelope, loggedInUser)
                        // The envelope is eligible when the recipient check returns a non-empty
                        // first value. Otherwise its second value, or the default text, becomes
                        // the message.
                        if (!recipientsEligibility.first.isNullOrEmpty()) {
                            isEligible = true
                        } else {
                            errorMessage = recipientsEligibility.second ?: "Envelope is not allowed for Offline Signing"
                        }
                    }
                } catch (exception: DSEnvelopeException) {
                    // A DSEnvelopeException thrown while building or checking replaces the message
                    // but leaves isEligible false, so it still ends in code 701.
                    exception.message?.let { errorMessage = it }
                }
                if (!isEligible) {
                    Single.create<Envelope> { emitter ->
                        emitter.onError(DSEnvelopeException("701", errorMessage))
                    }
                } else {
                    // isEligible becomes true only after the envelope has been built, so the value
                    // is non-null here. The following steps cache the envelope and then the
                    // consumer disclosure of every eligible recipient.
                    envelopeRepository.cacheEnvelopeForOfflineSigning(envelope!!)
                }
            }
            .flatMap { envelopeApi ->
                envelopeRepository.cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(envelopeApi)
            }
            .flatMap { envelopeApi ->
                envelopeRepository.updateDbEnvelopeDownloadStatus(envelopeApi, DownloadStatus.DOWNLOADED)
                // The final step reads the envelope back from the local cache by id, so the
                // listener receives the stored DSEnvelope rather than the server model.
                envelopeRepository.getCachedEnvelopeSingle(envelopeApi.envelopeId)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<DSEnvelope> {
                override fun onSubscribe(d: Disposable) {
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(envelope: DSEnvelope) {
                    listener.onComplete(envelope)
                }

                override fun onError(e: Throwable) {
                    // A DSEnvelopeException, such as 701, reaches the caller unchanged. Any other
                    // error becomes code 17.
                    listener.onError(
                        (e as? DSEnvelopeException) ?: DSEnvelopeException("17", "Failed to cache envelope")
                    )
                }
            })

    }

    private fun startSync(envelope: DSEnvelope, listener: DSSyncEnvelopeListener, deleteCachedEnvelope : Boolean) {
        // The recipient-only sync needs both conditions. For example, hasServerAssignedId = true
        // with a download status other than DOWNLOADED, or a null flag, takes the upload path
        // instead.
        if (envelope.hasServerAssignedId != null && envelope.hasServerAssignedId!!  && envelope.downloadStatus === DownloadStatus.DOWNLOADED) {
            syncRecipients(envelope, listener, deleteCachedEnvelope)
        } else {
            syncEnvelope(envelope.envelopeId, envelope, listener, deleteCachedEnvelope)
        }
    }

    @SuppressLint("CheckResult")
    internal fun updateDSEnvelope(
        envelope: DSEnvelope,
        updateDSEnvelopeListener: UpdateDSEnvelopeListener
    ) {
        // Stores the changed envelope and passes its id to the listener. Every failure becomes
        // code 21.
        envelopeRepository.updateDSEnvelopeSingle(envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId ->
                succeedUpdateDSEnvelope(updateDSEnvelopeListener, envelopeId)
            }, { error ->
                failUpdateDSEnvelope(updateDSEnvelopeListener, error)
            })
    }

    @SuppressLint("CheckResult")
    internal fun updateEnvelopeRecipient(
        envelopeRecipient: DSEnvelopeRecipient,
        envelopeId: String, updateEnvelopeRecipientListener: UpdateEnvelopeRecipientListener
    ) {
        envelopeRepository.updateEnvelopeRecipientSingle(envelopeRecipient, envelopeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updatedEnvelopeId ->
                succeedUpdateEnvelopeRecipient(updateEnvelopeRecipientListener, envelopeId, updatedEnvelopeId)

            }, {
                failUpdateEnvelopeRecipient(updateEnvelopeRecipientListener, it)

            })
    }

    @SuppressLint("CheckResult")
    internal fun cacheEnvelopeFromEnvelopeDefaults(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        baseDocumentPath: URI?,
        position: DSDocumentInsertAtPosition?,
        cacheEnvelopeListener: CacheEnvelopeFromEnvelopeDefaultsListener
    ) {
        envelopeRepository
            .getCacheEnvelopeSingle(
                template,
                envelopeDefaults,
                baseDocumentPath,
                position
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId ->
                succeedCacheEnvelopeFromEnvelopeDefaults(cacheEnvelopeListener, envelopeId)
            }, { error -> failCacheEnvelopeFromEnvelopeDefaults(cacheEnvelopeListener, error) })
    }

    /**
     * This method will convert a DSTemplate type object to a DSEnvelope type object
     *
     * @param dsTemplateDefinition This is a template def object that you want to convert to envelope
     * @param cacheEnvelopeListener This listener will be called with an envelopeId.
     */
    @SuppressLint("CheckResult")
    internal fun cacheEnvelopeFromTemplate(
        dsTemplateDefinition: DSTemplateDefinition?,
        baseDocumentPath: URI?,
        position: DSDocumentInsertAtPosition?,
        cacheEnvelopeListener: CacheEnvelopeFromTemplateListener
    ) {
        // A null template fails with code 2 without touching the repository.
        if (dsTemplateDefinition == null) {
            //Fire on failed and return
            cacheEnvelopeListener.onError(
                DSEnvelopeException(
                    "2",
                    "Null template - cannot convert"
                )
            )
            return
        }
        envelopeRepository.getCacheTemplateSingle(
            dsTemplateDefinition,
            baseDocumentPath,
            position
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId: String ->
                succeedCacheEnvelopeFromTemplate(cacheEnvelopeListener, envelopeId)
            }) { error: Throwable ->
                failCacheEnvelopeFromTemplate(
                    cacheEnvelopeListener,
                    error
                )
            }
    }

    /**
     * The three overrides forward to compositeDelegate.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDelegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDelegate.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDelegate.clearAllDisposables()
    }

    /**
     * This method will help us to to send the envelope as request to server.
     *
     * @param envelope Envelope Object that you want to send to server
     * @param listener   Listener to notify success or failure of the process.
     */
    @Throws(DSMEnvelopeException::class)
    fun composeAndSendEnvelope(envelope: DSEnvelope, listener: DSComposeAndSendEnvelopeListener) {

        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        //set email subject by default
        if (envelope.emailSubject.isNullOrEmpty()) {
            // An empty or null subject is replaced by the localized default plus the envelope
            // name. With a null name the result is the default text followed by a single space.
            val subject = DocuSign.getInstance().applicationContext.getString(R.string.ds_compose_envelope_default_subject)
            val envelopeName = envelope.envelopeName
            envelope.emailSubject = "$subject ${envelopeName ?: ""}"
        }
        val areAnchorTagsPresent: Boolean = EnvelopeUtils.containsAnchorTags(envelope)

        // The catch below handles only exceptions thrown synchronously by validate or by setup
        // before caching. Caching errors arrive later through CacheEnvelopeListener.onError.
        try {

            //Exception to be thrown if validation fails
            envelope.validate()

            //Check whether the logged in user can sign this envelope offline
            val isSignedOffline = try {
                // If the authenticated user cannot be read, the envelope is treated as not
                // signable offline.
                EnvelopeUtils.canSignOffline(AuthUtils.getAuthUser().user, envelope.recipients)
            } catch (ex : DSAuthenticationException) {
                DSMLog.e(ex.message)
                false
            }

            // Envelopes that the current user cannot sign offline get a fresh random transaction
            // id and are queued as PENDING for the next sync. Envelopes the user can sign offline
            // keep their existing sync status.
            if (!isSignedOffline) {
                //Assign and cache transId for sending it to listener
                envelope.transactionId = UUID.randomUUID().toString()
                //Update sync status
                envelope.syncStatus = SyncStatus.PENDING
            }
            //Marking the envelope status as sent by default.
            envelope.status = EnvelopeStatus.SENT

            //Cache the envelope
            cacheEnvelope(envelope, object : CacheEnvelopeListener {
                override fun onComplete(id: String) {
                    // The creation telemetry records the id returned by the cache, which the
                    // listener does not receive directly. The listener gets the envelope object
                    // instead.
                    val parametersMap: MutableMap<String, String> = HashMap()
                    parametersMap["envelopeID"] = id
                    parametersMap["success"] = Status.YES.state
                    parametersMap["created_from_template"] = Status.NO.state
                    parametersMap["anchor_tags"] = areAnchorTagsPresent.toString()
                    DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ENVELOPE_CREATION.category,
                        TelemetryEventCategory.ENVELOPE_CREATION.event, parametersMap)

                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    //Notify composer
                    listener.onSuccess(envelope)
                }

                override fun onError(exception: DSEnvelopeException) {
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    listener.onError(exception)
                }
            })
        } catch (e: DSEnvelopeException) {
            //telemetry data to be captured after envelope creation
            val parametersMap: MutableMap<String, String> = HashMap()
            // The failure telemetry uses the envelope's own id, because nothing was cached.
            parametersMap["envelopeID"] = envelope.envelopeId
            parametersMap["success"] = Status.NO.state
            parametersMap["created_from_template"] = Status.NO.state
            parametersMap["anchor_tags"] = areAnchorTagsPresent.toString()
            if(e.message != null) {
                parametersMap["error_reason"] = e.message as String
            }
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ENVELOPE_CREATION.category,
                TelemetryEventCategory.ENVELOPE_CREATION.event, parametersMap)

            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(e)
        }
    }

    /**
     * Fetch cached envelope by envelope id string and delete it, notifying [DSDeleteCachedEnvelopeListener.onSuccess].
     *
     * @param envelopeId Pass envelopeId to delete the cached envelope for it
     * @param listener   Listener to notify success or failure of the process.
     */
    fun deleteCachedEnvelope(envelopeId: String, listener: DSDeleteCachedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The envelope is loaded with its documents before deletion. postProcess runs once
        // deletion has started, not when it finishes.
        getCachedEnvelope(envelopeId, true, object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                deleteCachedEnvelope(envelope, listener)
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(exception)
            }
        })
    }

    /**
     * This method used for SDK's internal use only.
     *
     * @param envelope DSEnvelope that you want to delete from the cache.
     * @param listener   Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    internal fun deleteCachedEnvelope(envelope: DSEnvelope, listener: DSDeleteCachedEnvelopeListener) {
        // A missing delete Single is reported as code 23 synchronously.
        val envelopeSingle = envelopeRepository.deleteCachedEnvelopeSingle(envelope)
        if (envelopeSingle == null) {
            listener.onError(DSEnvelopeException("23", "Error in accessing DB"))
            return
        }
        envelopeSingle.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId ->
                succeedDeleteCachedEnvelope(listener, envelopeId)
            }) { error -> failDeleteCachedEnvelope(listener, error) }
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeLite(envelopeId: String, listener: DSGetCachedEnvelopeListener) {
        // This lookup uses the repository's lite query and does not take the isSyncPendingOnly
        // flag. A missing result produces code 15.
        val envelopeSingle = envelopeRepository.getCachedEnvelopeLiteSingle(envelopeId)
        if (envelopeSingle == null) {
            listener.onError(
                DSEnvelopeException(
                    "15",
                    "No cached envelope found"
                )
            )
            return
        }
        envelopeSingle.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelope ->
                acceptGetCachedEnvelopeLite(listener, envelope)
            }) { error -> failGetCachedEnvelopeLite(listener, error) }
    }

    /*
    Success case of condition when we fetch cached envelope
     */
    private fun succeedGetCachedEnvelope(performanceId: Long?, listener: DSGetCachedEnvelopeListener, envelope: DSEnvelope) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onComplete(envelope)
    }

    /*
    Failed case of condition when we fetch local envelope from DB but due to some error
     */
    private fun failGetCachedEnvelope(performanceId: Long?, listener: DSGetCachedEnvelopeListener, error: Throwable) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        // Database errors are wrapped as code 16, with the cause's message appended to the text.
        listener.onError(
            DSEnvelopeException(
                "16",
                "Error occurred while fetching the envelope from DB " + error.message
            )
        )
    }

    private fun succeedGetEnvelope(
        performanceId: Long?,
        listener: DSGetEnvelopeListener, envelope: com.dalvoza.esign.model.Envelope
    ) {
        DSMLog.d(TAG, "Fetched envelope")
        val envelopeDto = EnvelopeDto()
        try {
            // If converting the server model fails, the error goes to the listener without a
            // postProcess call.
            val dsEnvelope = envelopeDto.buildDSEnvelopeFomApi(envelope)
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onSuccess(dsEnvelope)
        } catch (error: DSEnvelopeException) {
            listener.onError(error)
        }
    }

    private fun failGetEnvelope(performanceId: Long?, listener: DSGetEnvelopeListener, error: Throwable) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        // Every fetch failure is reported as code 36 with the original message.
        listener.onError(DSEnvelopeException("36", error.message))
    }

    /**
     * To get all the envelopes matching the filter given and where the sync status is one of
     * those provided from DB
     *
     * @param listFilter     Filter used to query
     * @param syncStatusList Synchronization statuses used to query
     * @param listener   Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    fun getCachedEnvelopeList(
        listFilter: DSListFilter,
        syncStatusList: List<SyncStatus>,
        listener: DSGetEnvelopeListListener,
    ) {
        val envelopeListSingle = envelopeRepository.getEnvelopeListSingle(listFilter, syncStatusList)
        // The ?. chain means that when the repository returns no Single, nothing is subscribed and
        // the listener is never called.
        envelopeListSingle
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ envelopeList: List<DSEnvelope> ->
                succeedGetCachedEnvelopeList(listener, envelopeList)
            }) { error: Throwable ->
                failGetCachedEnvelopeList(
                    listener,
                    error
                )
            }
    }

    /**
     * To get the ids of all envelopes whose sync status is pending, failed or in progress
     *
     * @param listener   Listener to notify success or failure of the process.
     */
    @SuppressLint("CheckResult")
    fun getSyncPendingEnvelopeIdsList(listener: DSGetEnvelopeIdsListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Uses the same status set as the sync-all query, so the result matches the ids a sync-all
        // run would process.
        val syncStatus = arrayListOf(SyncStatus.PENDING, SyncStatus.FAILED, SyncStatus.IN_PROGRESS)
        envelopeRepository.getEnvelopeIdsBySyncStatus(
            syncStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeIds ->
                succeedGetSyncPendingEnvelopeIds(listener, envelopeIds)
            }) { error ->
                failGetSyncPendingEnvelopeIds(listener, error)
            }
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    @SuppressLint("CheckResult")
    fun getEnvelope(serverEnvelopeId: String, envelopeListener: DSGetEnvelopeListener){
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Fetches by server id, and succeedGetEnvelope converts the server model into a
        // DSEnvelope.
        envelopeRepository.fetchEnvelopeSingle(serverEnvelopeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelope ->
                succeedGetEnvelope(performanceId, envelopeListener, envelope)
            }) { error ->
                failGetEnvelope(performanceId, envelopeListener, error)
            }

    }

    private fun succeedGetCachedEnvelopeList(
        listener: DSGetEnvelopeListListener,
        envelopeList: List<DSEnvelope>
    ) {
        listener.onSuccess(envelopeList)
    }

    private fun failGetCachedEnvelopeList(listener: DSGetEnvelopeListListener, error: Throwable) {
        // Every list query failure becomes code 15 with the original message.
        listener.onError(DSEnvelopeException("15", error.message))
    }

    private fun succeedGetSyncPendingEnvelopeIds(
        listener: DSGetEnvelopeIdsListener,
        envelopeIds: List<String>
    ) {
        // Success case
        listener.onComplete(envelopeIds)
    }

    private fun failGetSyncPendingEnvelopeIds(listener: DSGetEnvelopeIdsListener, error: Throwable) {
        // DSEnvelopeException errors pass through with their own code. Any other error becomes
        // code 26.
        if (error is DSEnvelopeException) {
            listener.onError(error)
        } else {
            listener.onError(DSEnvelopeException("26", error.message))
        }
    }

    private fun succeedSyncAllEnvelopes(
        performanceId: Long?,
        listener: DSSyncAllEnvelopesListener,
        deleteCachedEnvelope: Boolean,
        envelopeIds: List<String>?
    ) {
        // With ids present, the flag stays set because the batch sync clears it when it finishes.
        // postProcess runs once the batch has started.
        if (!envelopeIds.isNullOrEmpty()) {
            syncAll(envelopeIds, listener, deleteCachedEnvelope)
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        } else {
            // An empty or null id list is reported as an error with code 29, and the sync-all flag
            // is released.
            val exception = DSException("29", "There are no pending envelopes to sync")
            cacheSyncTelemetryEvent(null, null, false, "${exception.errorCode} : ${exception.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(exception)
            syncAllStarted = false
        }
    }

    private fun failSyncAllEnvelopes(
        performanceId: Long?,
        listener: DSSyncAllEnvelopesListener,
        error: Throwable
    ) {
        // A DSEnvelopeException keeps its code in the DSException given to the listener. Any other
        // error produces a DSException with a null code.
        if (error is DSEnvelopeException) {
            cacheSyncTelemetryEvent(null, null, false, "${error.errorCode} : ${error.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(DSException(error.errorCode, error.message))
        } else {
            cacheSyncTelemetryEvent(null, null, false, error.message.toString())
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(DSException(null, error.message))
        }
        syncAllStarted = false
    }

    private fun succeedUpdateDSEnvelope(
        listener: UpdateDSEnvelopeListener,
        envelopeId: String
    ) {
        listener.onComplete(envelopeId)
    }

    private fun failUpdateDSEnvelope(listener: UpdateDSEnvelopeListener, error: Throwable) {
        // The cause is dropped, and the caller always sees code 21.
        listener.onError(DSEnvelopeException("21", "Failed to update envelope"))
    }

    private fun succeedUpdateEnvelopeRecipient( listener: UpdateEnvelopeRecipientListener,
                                               envelopeId: String,
                                                updatedEnvelopeId: String) {
        // The listener receives the updated id first and the requested envelope id second, the
        // reverse of this method's parameter order.
        listener.onComplete(updatedEnvelopeId, envelopeId)
    }

    private fun failUpdateEnvelopeRecipient(listener: UpdateEnvelopeRecipientListener, error: Throwable) {
        // The cause is dropped, and every failure becomes code 20.
        listener.onError(DSEnvelopeException("20", "Failed to update recipient"))

    }

    private fun succeedCacheEnvelopeFromEnvelopeDefaults(listener: CacheEnvelopeFromEnvelopeDefaultsListener, envelopeId: String) {
        listener.onComplete(envelopeId)
    }

    private fun failCacheEnvelopeFromEnvelopeDefaults(listener: CacheEnvelopeFromEnvelopeDefaultsListener, error: Throwable) {
        // Unlike most helpers, this one keeps the original message under code 200.
        listener.onError(DSEnvelopeException("200", error.message))
    }

    private fun succeedCacheEnvelopeFromTemplate(listener: CacheEnvelopeFromTemplateListener, envelopeId: String) {
        listener.onComplete(envelopeId)
    }

    private fun failCacheEnvelopeFromTemplate(listener: CacheEnvelopeFromTemplateListener, error: Throwable) {
        // DSEnvelopeException errors pass through. Any other error becomes code 1.
        if (error is DSEnvelopeException) {
            listener.onError(error)
        } else {
            listener.onError(DSEnvelopeException("1", "Failed to convert template to envelope"))
        }
    }

    private fun succeedCacheEnvelope(
        performanceId: Long?, listener: CacheEnvelopeListener,
        result: String
    ) {
        // Ends the monitoring span started in cacheEnvelope before notifying the caller.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        //Entity Id will be the envelope id
        listener.onComplete(result)
    }

    /*
    Failed case of condition when we add a new envelope to DB
     */
    private fun failCacheEnvelope(performanceId: Long?, listener: CacheEnvelopeListener, error: Throwable) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        // Any repository error becomes code 17, and the cause is dropped.
        listener.onError(
            DSEnvelopeException(
                "17",
                "Failed to cache envelope"
            )
        )
    }

    private fun succeedDeleteCachedEnvelope(listener: DSDeleteCachedEnvelopeListener, result: String) {
        //Notify caller
        listener.onSuccess(result)
    }
    /**
     * The database error's message is appended to the code 22 text.
     */
    private fun failDeleteCachedEnvelope(listener: DSDeleteCachedEnvelopeListener, error: Throwable) {
        //Unable to delete envelope from DB
        //Notify caller
        listener.onError(DSEnvelopeException("22", "Unable to delete envelope from DB " + error.message))
    }

    private fun acceptGetCachedEnvelopeLite(listener: DSGetCachedEnvelopeListener, envelope: DSEnvelope) {
        //Notify caller
        listener.onComplete(envelope)
    }
    /**
     * Same code 16 mapping as failGetCachedEnvelope, but no monitoring span is ended here.
     */
    private fun failGetCachedEnvelopeLite(listener: DSGetCachedEnvelopeListener, error: Throwable) {
        listener.onError(DSEnvelopeException("16", "Error occurred while fetching the envelope from DB " + error.message))
    }
}
