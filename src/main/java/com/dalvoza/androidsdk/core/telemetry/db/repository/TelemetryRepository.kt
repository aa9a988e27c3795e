/*
 * Wraps telemetry event storage and the check for scheduled telemetry sending in RxJava Single and
 * Completable sources. Each source does its work only when subscribed. It passes the
 * isAppTelemetry flag to every DAO call, so reads and deletes are limited by the same flag that
 * cached rows are stamped with. Exceptions thrown during the work are logged and re-emitted as
 * DSMTelemetryException code "100". Not-found results from the read queries get their own codes.
 */
package com.dalvoza.androidsdk.core.telemetry.db.repository

import androidx.work.WorkManager

import io.reactivex.Completable
import io.reactivex.Single

import android.content.Context

import androidx.work.WorkInfo

import com.dalvoza.androidsdk.core.telemetry.db.dao.TelemetryEventDao
import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.dto.TelemetryEventDto
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.util.DSMLog

import java.util.UUID
import java.util.concurrent.ExecutionException

class TelemetryRepository(
    private val telemetryEventDao: TelemetryEventDao,
    private var isAppTelemetry: Boolean = false
) {

    companion object {

        private const val TAG = "TelemetryRepository"
    }

    fun getEventSingle(eventId: String): Single<DSMTelemetryEvent> {
        return Single.create { emitter ->
            try {
                // The DAO source is subscribed to inside create. Its errors are forwarded
                // unchanged, while exceptions thrown synchronously here are wrapped by the catch
                // below with code "100".
                telemetryEventDao.getEvent(eventId, isAppTelemetry)
                    .subscribe(
                        { event: DbTelemetryEvent? ->
                            if (event == null) {
                                // A null row means no event matched the id and scope, and yields
                                // code "102". The batch and all-events reads use "104" and "103",
                                // so callers can tell which lookup came up empty.
                                val exception =
                                    DSMTelemetryException("102", "Telemetry Event not found")
                                emitter.onError(exception)
                                return@subscribe
                            }
                            // Converts the Room-style row back into the public event model through
                            // a fresh TelemetryEventDto before emitting.
                            val telemetryEvent = TelemetryEventDto().getEventFromDb(event)
                            emitter.onSuccess(telemetryEvent)
                        },
                        { throwable: Throwable -> emitter.onError(throwable) }
                    )
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun getBatchEventsSingle(i: Int): Single<List<DSMTelemetryEvent>> {
        return Single.create { emitter ->
            try {
                // i is passed to the DAO unchanged along with the scope flag. How it limits the
                // batch is decided by getBatchEvents, as it is for deleteBatchEventsCompletable.
                telemetryEventDao.getBatchEvents(i, isAppTelemetry)
                    .subscribe(
                        { events: List<DbTelemetryEvent>? ->
                            if (events == null) {
                                val exception =
                                    DSMTelemetryException("104", "Telemetry Events not found")
                                emitter.onError(exception)
                                return@subscribe
                            }
                            val telemetryEventList = TelemetryEventDto().getEventsFromDb(events)
                            emitter.onSuccess(telemetryEventList)
                        },
                        { throwable: Throwable -> emitter.onError(throwable) }
                    )
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun getAllEventsSingle(): Single<List<DSMTelemetryEvent>> {
        return Single.create { emitter ->
            try {
                telemetryEventDao.getAllEvents(isAppTelemetry)
                    .subscribe(
                        { events: List<DbTelemetryEvent>? ->
                            if (events == null) {
                                val exception =
                                    DSMTelemetryException("103", "Telemetry Events not found")
                                emitter.onError(exception)
                                return@subscribe
                            }
                            val telemetryEventList = TelemetryEventDto().getEventsFromDb(events)
                            emitter.onSuccess(telemetryEventList)
                        },
                        { throwable: Throwable -> emitter.onError(throwable) }
                    )
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun cacheEventSingle(event: DSMTelemetryEvent): Single<String> {
        return Single.create { emitter ->
            try {
                // A new UUID is made on every call, so caching the same event twice gives two rows
                // with different ids.
                val eventId = UUID.randomUUID().toString()
                val dbTelemetryEvent = DbTelemetryEvent(
                    eventId = eventId,
                    environment = event.clientContext?.environment,
                    site = event.clientContext?.site,
                    application = event.clientContext?.application,
                    eventCategory = event.eventCategory,
                    eventName = event.eventName,
                    eventType = event.eventType,
                    data = event.data,
                    appVersion = event.appVersion,
                    traceToken = event.traceToken ?: eventId,
                    isAppEvent = isAppTelemetry
                )
                // Runs on the subscribing thread. The id is emitted only after this returns
                // without throwing.
                telemetryEventDao.cacheEvent(dbTelemetryEvent)
                emitter.onSuccess(dbTelemetryEvent.eventId)
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun deleteEventSingle(eventId: String): Single<String> {
        return Single.create { emitter ->
            try {
                telemetryEventDao.deleteEvent(eventId, isAppTelemetry)
                // Emits the requested id once the DAO call returns. Whether any row matched is not
                // checked here.
                emitter.onSuccess(eventId)
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun deleteAllEventsCompletable(): Completable {
        return Completable.create { emitter ->
            try {
                // Deletes every event stored under the current scope flag. Rows cached under the
                // other flag value are passed the same flag check.
                telemetryEventDao.deleteAllEvents(isAppTelemetry)
                emitter.onComplete()
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun deleteBatchEventsCompletable(i: Int): Completable {
        return Completable.create { emitter ->
            try {
                telemetryEventDao.deleteBatchEvents(i, isAppTelemetry)
                emitter.onComplete()
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                val exception = DSMTelemetryException("100", ex.message)
                emitter.onError(exception)
            }
        }
    }

    fun isSendingTelemetryScheduledSingle(context: Context): Single<Boolean> {
        return Single.create { emitter ->
            var telemetryJobScheduledExecuting = false
            try {
                // Only work enqueued under this exact tag is seen, whatever its scope flag.
                val listenableFuture = WorkManager.getInstance(context).getWorkInfosByTag("TELEMETRY_WORKER_ID")
                if (listenableFuture != null) {
                    // get blocks until WorkManager answers, so subscribers should run this off the
                    // main thread.
                    val workInfoList: List<WorkInfo>? = listenableFuture.get()
                    if (workInfoList != null) {
                        // the state of the last work info decides the result
                        for (workInfo in workInfoList) {
                            val state = workInfo.state
                            // For example, infos in the order [RUNNING, SUCCEEDED] give false, and
                            // [SUCCEEDED, ENQUEUED] give true. An empty or null list leaves false.
                            telemetryJobScheduledExecuting = state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING
                        }
                    }
                }
                emitter.onSuccess(telemetryJobScheduledExecuting)
            } catch (e: ExecutionException) {
                DSMLog.e(TAG, e)
                emitter.onSuccess(telemetryJobScheduledExecuting)
            } catch (e: InterruptedException) {
                DSMLog.e(TAG, e)
                emitter.onSuccess(telemetryJobScheduledExecuting)
            } catch (ex: Exception) {
                DSMLog.e(TAG, ex)
                emitter.onSuccess(telemetryJobScheduledExecuting)
            }
        }
    }
}
