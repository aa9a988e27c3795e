package com.dalvoza.androidsdk.core.telemetry.workers

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.rest.service.TelemetryService
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated

@Generated
class TelemetryWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> = Single.create { emitter ->
        try {
            val telemetryEventDao = DSMCore.instance.docuSignBaseDb?.telemetryEventDao()
            if (telemetryEventDao != null) {
                val instrumentationKey = inputData.keyValueMap["InstrumentationKey"] as? String
                val isAppEvent = inputData.keyValueMap["IsAppEvent"] as? Boolean ?: false
                val repository = TelemetryRepository(
                    telemetryEventDao,
                    isAppEvent
                )
                repository.getBatchEventsSingle(20).flatMapCompletable { events ->
                    sendBatchOrSkip(emitter, instrumentationKey, events)
                }.doOnComplete {
                    deleteBatchEvents(repository, emitter)
                }.subscribe({
                    // Success is reported once the batch has been deleted
                }, {
                    DSMLog.e(TAG, it)
                    emitter.onError(it)
                })

            } else {
                emitter.onSuccess(Result.failure())
            }
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }

    private fun sendBatchOrSkip(
        emitter: SingleEmitter<Result>,
        instrumentationKey: String?,
        events: List<DSMTelemetryEvent>
    ): Completable {
        if (events.isEmpty()) {
            DSMLog.d(TAG, "Telemetry Events not found")
            emitter.onSuccess(Result.success())
            return Completable.complete()
        } else {
            val service = TelemetryService()
            val headers = service.getHeaders(instrumentationKey)
            val body = service.getBody(events)
            return service.sendTelemetry(headers, body)
        }
    }

    private fun deleteBatchEvents(
        repository: TelemetryRepository,
        emitter: SingleEmitter<Result>
    ) {
        repository.deleteBatchEventsCompletable(20).subscribe({
            emitter.onSuccess(Result.success())
        }, {
            handleBatchDeleteError(emitter, it)
        })
    }

    private fun handleBatchDeleteError(emitter: SingleEmitter<Result>, it: Throwable) {
        DSMLog.e(TAG, it)
        emitter.onError(it)
    }

    companion object {
        const val TELEMETRY_WORKER_ID = "TELEMETRY_WORKER_ID"

        private const val TAG = "TelemetryWorker"
    }
}
