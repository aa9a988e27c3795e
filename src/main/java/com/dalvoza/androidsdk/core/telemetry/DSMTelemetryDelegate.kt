package com.dalvoza.androidsdk.core.telemetry

import io.reactivex.SingleObserver
import io.reactivex.CompletableObserver
import io.reactivex.Single
import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.disposables.Disposable
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.delegates.DSMBaseDelegate
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.security.DSMSecureStore
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMCacheEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteBatchEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetBatchEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetEventsListener
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.telemetry.workers.TelemetryWorker
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The base class handling the telemetry of client apps
 *
 * @property instrumentationKey String - Kazmon instrumentation key passed to the
 *  telemetry worker
 * @property application String - Application name, taken from [getAppName]
 * @property environment [DSMTelemetryEnvironment] - The telemetry
 * environment settings object
 */
abstract class DSMTelemetryDelegate : DSMBaseDelegate(), IDisposableHandler {

    var instrumentationKey: String? = null
    var application: String? = null
    lateinit var environment: DSMTelemetryEnvironment
    private lateinit var context: Context
    private var installedUncaughtExceptionHandler: UncaughtExceptionHandler? = null
    private var ownUncaughtExceptionHandler: UncaughtExceptionHandler? = null
    private var isAppTelemetry = false

    private var telemetryRepository: TelemetryRepository? = null
    private val disposableHandler = CompositeDisposableHandler()
    private var isFirstTimeSchedulingTelemetry = true
    private var telemetryEnabled = true

    /**
     * Generic init area for the [DSMTelemetryDelegate] class and all
     * classes that inherit from it
     * @param context - The application's context
     * @param instrumentationKey - [String] - The Kazmon instrumentation
     * key
     * @param environment The telemetry environment settings object
     */
    fun init(
        context: Context,
        instrumentationKey: String,
        environment: DSMTelemetryEnvironment
    ) {
        this.instrumentationKey = instrumentationKey
        application = getAppName()
        this.environment = environment
        this.context = context
        isAppTelemetry = isAppTelemetry()
        telemetryRepository = DSMCore.getInstance().docuSignBaseDb?.telemetryEventDao()?.let {
            TelemetryRepository(it, isAppTelemetry)
        }
        if (telemetryRepository == null) {
            DSMLog.e(TAG, "Failed to create Telemetry repository")
        }
        val currentUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (currentUncaughtExceptionHandler !== ownUncaughtExceptionHandler) {
            installedUncaughtExceptionHandler = currentUncaughtExceptionHandler
        }
        if (installedUncaughtExceptionHandler !is TelemetryUncaughtExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(
                TelemetryUncaughtExceptionHandler(true).also { ownUncaughtExceptionHandler = it }
            )
        } else {
            Thread.setDefaultUncaughtExceptionHandler(
                TelemetryUncaughtExceptionHandler(false).also { ownUncaughtExceptionHandler = it }
            )
        }
    }

    /**
     * Return whether the current SDK is used by the app or X platforms
     */
    open fun isAppTelemetry(): Boolean {
        isAppTelemetry = false
        return false
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        disposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Returns the application name sent with each event. Subclasses may override it.
     *
     * @return The app name
     */
    open fun getAppName(): String {
        return APPLICATION
    }

    open fun getEventType(): String {
        return "DocuSign.Monitoring.AndroidSDKEvent"
    }

    /**
     * Checks whether the access token or the api password is valid.
     */
    abstract fun isAccessTokenOrApiPasswordValid(): Single<Boolean>

    override fun clearAllDisposables() {
        disposableHandler.clearAllDisposables()
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return disposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * Set the app's telemetry enabled or not. User can use this method to turn on or turn off
     * telemetry tracking in the SDK
     *
     * @param telemetryEnabled - [Boolean]- true or false to set the app's telemetry enabled
     */
    fun enableTelemetry(telemetryEnabled: Boolean) {
        this.telemetryEnabled = telemetryEnabled

        //If the telemetry is disabled, we should not track crash
        if (!telemetryEnabled && Thread.getDefaultUncaughtExceptionHandler() !is RelayUncaughtExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(RelayUncaughtExceptionHandler().also { ownUncaughtExceptionHandler = it })
        } else if (telemetryEnabled && ::context.isInitialized &&
            ownUncaughtExceptionHandler is RelayUncaughtExceptionHandler &&
            Thread.getDefaultUncaughtExceptionHandler() === ownUncaughtExceptionHandler
        ) {
            Thread.setDefaultUncaughtExceptionHandler(
                TelemetryUncaughtExceptionHandler(installedUncaughtExceptionHandler !is TelemetryUncaughtExceptionHandler)
                    .also { ownUncaughtExceptionHandler = it }
            )
        }
    }

    /**
     * Get the local site from the environment
     *
     * @return [String]
     */
    fun getSite() = environment.site

    /**
     * Save local site to the environment and the [DSMSecureStore] for future access
     *
     * @param site [String] - The site chosen
     */
    fun setSite(site: String) {
        environment.site = site
        DSMCore.getInstance().secureStore?.let { secureStore ->
            secureStore.setData("Site", site.toByteArray())
        }
    }

    /**
     * Cache the event data to the core database
     * @param category [String] - The kind of event category (SDK events, Performance events)
     * @param event [String] - The event name of the category
     * @param dataMap [HashMap]<[String], [String]> - The data to be passed to the
     * Kazmon JSON
     */
    @Generated
    fun cacheTelemetryEvent(
        category: String,
        event: String,
        dataMap: MutableMap<String, String>
    ) {
        dataMap.putAll(getCommonProperties(context))
        cacheEvent(
            DSMTelemetryEvent(
                DSMClientContext(
                    environment.environment,
                    getKazmonSite(),
                    application
                ),
                category,
                event,
                getEventType(),
                dataMap,
                DSMUtils.getAppVersion(context),
                UUID.randomUUID().toString()
            ),
            object : DSMCacheEventListener {
                override fun onSuccess(eventId: String) {
                    DSMLog.d(TAG, "Telemetry caching event successful")
                }

                override fun onError(exception: DSMTelemetryException) {
                    DSMLog.e(TAG, exception)
                }
            })
    }

    /**
     * Cache the event data to the core database
     * @param category [String] - The kind of event category (SDK events, Performance events)
     * @param event [String] - The event name of the category
     * @param dataMap [HashMap]<[String], [String]> - The data to be passed to the
     * Kazmon JSON
     * @param traceToken [String] - received traceToken
     */
    @Generated
    private fun cacheTelemetryEventWithTraceToken(
        category: String,
        event: String,
        traceToken: String?,
        dataMap: HashMap<String, String>
    ) {
        dataMap.putAll(getCommonProperties(context))
        cacheEvent(
            event = DSMTelemetryEvent(
                clientContext = DSMClientContext(
                    environment = environment.environment,
                    site = getKazmonSite(),
                    application = application
                ),
                eventCategory = category,
                eventName = event,
                eventType = getEventType(),
                data = dataMap,
                appVersion = DSMUtils.getAppVersion(context),
                traceToken = traceToken,
            ),
            listener = object : DSMCacheEventListener {
                override fun onSuccess(eventId: String) {
                    DSMLog.d(TAG, "Telemetry caching event successful")
                }

                override fun onError(exception: DSMTelemetryException) {
                    DSMLog.e(TAG, exception)
                }
            }
        )
    }

    /**
     * Specifically for SDK event that tracks any button click on the UI.
     *
     * @param envelopeId String for envelope id
     * @param recipientId String for recipient id
     * @param screenName String representing name of screen
     * @param buttonText String representing button text
     */
    fun cacheButtonTapEvent(
        envelopeId: String?,
        recipientId: String?,
        screenName: String,
        buttonText: String
    ) {
        val dataMap = HashMap<String, String>()
        envelopeId?.let {
            dataMap["envelopeID"] = it
        }
        recipientId?.let {
            dataMap["recipientID"] = it.toString()
        }
        dataMap["accountID"] = DSMUtils.getAccountId() ?: ""
        dataMap["screen_name"] = screenName
        dataMap["button"] = buttonText

        val button_tap = TelemetryEventCategory.BUTTON_TAP
        cacheTelemetryEvent(button_tap.category, button_tap.event, dataMap)
    }

    /**
     * Specifically for tracking crash telemetry events
     * *
     * @param ex [Throwable] - The exception to be processed
     */
    fun cacheCrashTelemetryEvent(ex: Throwable) {
        val errorData = HashMap<String, String>()
        //Maximum length to store stacktrace
        val maxLength = 2048
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        var stack = sw.toString()
        //Caching stack trace only if it is non-empty, truncated to maxLength characters
        if (!TextUtils.isEmpty(stack)) {
            if (stack.length > maxLength) {
                stack = stack.substring(0, maxLength)
            }
            errorData["error_reason"] = stack
        }
        val crash = TelemetryEventCategory.CRASH
        errorData.putAll(getCommonProperties(context))
        // Stored before this returns, as the handler it is relayed to next ends the process
        if (telemetryEnabled) telemetryRepository?.cacheEventSingle(
            DSMTelemetryEvent(DSMClientContext(environment.environment, getKazmonSite(), application), crash.category,
                crash.event, getEventType(), errorData, DSMUtils.getAppVersion(context), UUID.randomUUID().toString())
        )?.subscribeOn(Schedulers.io())?.onErrorReturnItem("")?.blockingGet()
    }

    /**
     * Cache an individual event to the repository. On the first cached event
     * a telemetry worker is scheduled; afterwards one is scheduled only
     * if none is scheduled yet.
     * *
     * @param event [DSMTelemetryEvent] - The event to cache.
     * @param listener [DSMCacheEventListener] - Listens for the success or failure from the
     * caching event
     */
    fun cacheEvent(
        event: DSMTelemetryEvent,
        listener: DSMCacheEventListener
    ) {
        if (!telemetryEnabled) {
            listener.onError(DSMTelemetryException("105", "Telemetry not enabled"))
        } else {
            telemetryRepository?.cacheEventSingle(event)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : SingleObserver<String> {

                    var cacheEventDisposable: Disposable? = null

                    override fun onSubscribe(disposable: Disposable) {
                        cacheEventDisposable = disposable
                        addDisposableToCompositeDisposable(disposable)
                    }

                    override fun onSuccess(eventDb: String) {
                        cacheEventDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                        if (isFirstTimeSchedulingTelemetry) {
                            scheduleAndSendTelemetry(INITIAL_DELAY)
                            isFirstTimeSchedulingTelemetry = false
                            listener.onSuccess(eventDb)
                        } else {
                            checkAndScheduleTelemetry(eventDb, listener)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        cacheEventDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                        if (throwable is DSMTelemetryException) {
                            listener.onError(throwable)
                        }
                    }
                })
        }
    }

    fun cachePerformanceMetricsEvent(
        apiName: String?,
        startTime: Long,
        endTime: Long
    ) {
        val performanceEventMap = HashMap<String, String>()
        apiName?.let {
            performanceEventMap["api_name"] = it
        }
        startTime.takeIf { it > 0 }?.let {
            performanceEventMap["start_time"] = DSMDateUtils.format(Date(startTime))
        }
        endTime.takeIf { it > 0 }?.let {
            performanceEventMap["end_time"] = DSMDateUtils.format(Date(endTime))
        }
        endTime.takeIf { it > startTime }
            ?.let { performanceEventMap["duration"] = (endTime - startTime).toString() }
        performanceEventMap["accountID"] = DSMUtils.getAccountId() ?: ""

        val performance_monitoring = TelemetryEventCategory.PERFORMANCE_MONITORING
        cacheTelemetryEvent(
            performance_monitoring.category,
            performance_monitoring.event,
            performanceEventMap
        )
    }

    /**
     * Check and schedule the telemetry worker if it is not scheduled
     * *
     * @param eventId [String] - The first event to be cached
     * @param listener [DSMCacheEventListener] - Listens for the success or failure from the
     * caching event
     */
    fun checkAndScheduleTelemetry(
        eventId: String,
        listener: DSMCacheEventListener
    ) {
        telemetryRepository?.isSendingTelemetryScheduledSingle(DSMCore.getInstance().context)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<Boolean> {

                var telemetryScheduledDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    telemetryScheduledDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(isTelemetryScheduled: Boolean) {
                    telemetryScheduledDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    if (!isTelemetryScheduled) {
                        scheduleAndSendTelemetry(SCHEDULED_DELAY)
                    }
                    listener.onSuccess(eventId)
                }
                override fun onError(throwable: Throwable) {
                    telemetryScheduledDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while checking and scheduling telemetry worker")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Schedule and process the data sending to Kazmon. Workers in Android
     * help run background-processing jobs that will send the telemetry event
     * *
     * @param delaySeconds [Long] - The delay of the process scheduling
     */
    private fun scheduleAndSendTelemetry(delaySeconds: Long) {
        val constraints = Constraints(
            requiredNetworkType = NetworkType.CONNECTED,
            requiresCharging = false,
            requiresBatteryNotLow = false,
            requiresStorageNotLow = false,
            requiresDeviceIdle = false
        )
        val inputData = Data.Builder()
            .putString("InstrumentationKey", instrumentationKey)
            .putBoolean("IsAppEvent", isAppTelemetry)
            .build()
        val telemetryOneTimeRequest = OneTimeWorkRequest.Builder(TelemetryWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            .setInputData(inputData)
            .addTag("TELEMETRY_WORKER_ID")
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            "TELEMETRY_WORKER_ID",
            ExistingWorkPolicy.REPLACE,
            telemetryOneTimeRequest
        )
    }

    /**
     * Get the site for the site mapping to Kazmon
     * *
     * @return [String]
     */
    @Generated
    private fun getKazmonSite(): String? {
        val sites = DSMTelemetryEnvironment.Site.values().filter {
            it.name == environment.site
        }
        if (sites.isNotEmpty()) {
            return sites.first().kazmonSite
        } else {
            // Fall back to the site saved in the secure store
            DSMCore.getInstance().secureStore?.getData("Site")?.let { data ->
                val storedSite = String(data)
                val sites = DSMTelemetryEnvironment.Site.values().filter { site ->
                    site.name == storedSite
                }
                if (sites.isNotEmpty()) {
                    return sites.first().kazmonSite
                }
            }
        }
        return null
    }

    /**
     * Get common properties used by Kazmon
     * *
     * @param context [Context]
     * @return [Map]<[String], [String]>
     */
    @Generated
    private fun getCommonProperties(context: Context): Map<String, String> {

        val properties = HashMap<String, String>()

        // network
        val networkProperties = DSMNetworkUtils.getInstance().networkAndAvailability

        properties["NetworkMode"] = networkProperties.type
        properties["SubNetworkMode"] = networkProperties.subType
        properties["Connectivity"] =
            if (networkProperties.available) "online" else "offline"
        properties["IsFastNetworkConnection"] = networkProperties.isFastConnection.toString()
        properties["SignalLevel"] =
            DSMNetworkUtils.getInstance().getSignalLevel(context, networkProperties).toString()
        properties["UpStreamLinkSpeedKbps"] = networkProperties.upStreamLinkSpeedInKbps.toString()
        properties["DownStreamLinkSpeedKbps"] =
            networkProperties.downStreamLinkSpeedInKbps.toString()
        // Telemetry specific properties
        properties["Device"] = DSMUtils.getDeviceName()
        properties["AndroidVersion"] = DSMUtils.getAndroidVersion()
        properties["SDKVersion"] = DSMUtils.getSDKVersion()
        properties["PackageName"] = DSMUtils.getPackageName(context)
        properties["AccountID"] = DSMUtils.getAccountId() ?: ""
        properties["AccountName"] = DSMUtils.getAccountNameWithNoEmail()
        properties["AppInstanceID"] = DSMUtils.getAppInstanceId()
        properties["Site"] = getSite() ?: ""
        properties["TimeOfEvent"] = DSMDateUtils.format(Date())
        properties["Locale"] = Locale.getDefault().language
        properties["IntegratorKey"] = DSMUtils.getIntegratorKey() ?: ""
        val deviceRAMInfo = DSMUtils.getDeviceRAMInfo(DSMCore.getInstance().context)
        properties["device_memory"] = deviceRAMInfo.first
        properties["device_low_memory"] = deviceRAMInfo.second
        return properties
    }

    /**
     * Delete all events from the local cache database
     *
     * @param listener [DSMDeleteEventsListener]
     */
    fun deleteAllEvents(listener: DSMDeleteEventsListener) {
        telemetryRepository?.deleteAllEventsCompletable()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CompletableObserver {
                var deleteEventsDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    deleteEventsDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onComplete() {
                    deleteEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Deleted Events successfully")
                    listener.onSuccess()
                }

                override fun onError(throwable: Throwable) {
                    deleteEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while deleting events")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Delete a batch of events from the local cache database
     *
     * @param listener [DSMDeleteBatchEventsListener]
     */
    fun deleteBatchEvents(listener: DSMDeleteBatchEventsListener) {
        telemetryRepository?.deleteBatchEventsCompletable(BATCH_LIMIT)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.trampoline())
            ?.subscribe(object : CompletableObserver {
                var deleteEventsDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    deleteEventsDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onComplete() {
                    deleteEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Deleted Events successfully")
                    listener.onSuccess()
                }

                override fun onError(throwable: Throwable) {
                    deleteEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while deleting events")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Get an event from the local cache database
     *
     * @param eventId [String]
     * @param listener [DSMGetEventListener]
     */
    fun getEvent(
        eventId: String,
        listener: DSMGetEventListener
    ) {
        telemetryRepository?.getEventSingle(eventId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<DSMTelemetryEvent> {
                var getEventDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    getEventDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(event: DSMTelemetryEvent) {
                    getEventDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Retrieved Event successfully")
                    listener.onSuccess(event)
                }

                override fun onError(throwable: Throwable) {
                    getEventDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while retrieving event")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Cache a REST API call event.
     *
     * @param traceToken - received traceToken
     * @param apiPath - path of the api
     * @param method - method used eg GET, POST
     * @param startTime - start time of the api call
     * @param endTime - end time of the api call
     * @param errorReason - errorReason for failure
     * @param map - optional extra properties
     */
    fun cacheRestApiEvent(
        traceToken: String?,
        apiPath: String?,
        method: String?,
        startTime: Long,
        endTime: Long,
        errorReason: String?,
        map: Map<String, String>? = null
    ) {
        val networkEventMap = hashMapOf<String, String>()
        networkEventMap["accountID"] = DSMUtils.getAccountId() ?: ""
        apiPath?.let {
            networkEventMap["api_path"] = it
        }
        method?.let {
            networkEventMap["method"] = it
        }
        startTime.takeIf { it > 0 }?.let {
            networkEventMap["start_time"] = DSMDateUtils.format(Date(startTime))
        }
        endTime.takeIf { it > 0 }?.let {
            networkEventMap["end_time"] = DSMDateUtils.format(Date(endTime))
        }
        endTime.takeIf { it > startTime }
            ?.let { networkEventMap["duration"] = (endTime - startTime).toString() }
        errorReason?.let {
            networkEventMap["error_reason"] = it
        }
        map?.let {
            networkEventMap.putAll(map)
        }
        val category = TelemetryEventCategory.REST_API_CALLS
        cacheTelemetryEventWithTraceToken(
            category.category,
            category.event,
            traceToken,
            networkEventMap
        )
    }

    /**
     * Get a batch of events from the local cache database
     *
     * @param listener [DSMGetBatchEventsListener]
     */
    fun getBatchEvents(listener: DSMGetBatchEventsListener) {
        telemetryRepository?.getBatchEventsSingle(BATCH_LIMIT)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.trampoline())
            ?.subscribe(object : SingleObserver<List<DSMTelemetryEvent>> {
                var getBatchEventsDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    getBatchEventsDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(events: List<DSMTelemetryEvent>) {
                    getBatchEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Retrieved Events successfully")
                    listener.onSuccess(events)
                }

                override fun onError(throwable: Throwable) {
                    getBatchEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while retrieving batch events")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Get all events from the local cache database
     *
     * @param listener [DSMGetEventsListener]
     */
    fun getAllEvents(listener: DSMGetEventsListener) {
        telemetryRepository?.getAllEventsSingle()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<List<DSMTelemetryEvent>> {
                var getEventsDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    getEventsDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(events: List<DSMTelemetryEvent>) {
                    getEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Retrieved Events successfully")
                    listener.onSuccess(events)
                }

                override fun onError(throwable: Throwable) {
                    getEventsDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while retrieving events")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Delete one event from the local cache database
     *
     * @param eventId [String]
     * @param listener [DSMDeleteEventListener]
     */
    fun deleteEvent(
        eventId: String,
        listener: DSMDeleteEventListener
    ) {
        telemetryRepository?.deleteEventSingle(eventId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<String> {
                var deleteEventDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    deleteEventDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(eventId: String) {
                    deleteEventDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.d(TAG, "Deleted Event successfully")
                    listener.onSuccess(eventId)
                }

                override fun onError(throwable: Throwable) {
                    deleteEventDisposable?.let(::removeDisposableFromCompositeDisposable)
                    DSMLog.e(TAG, "Error occurred while deleting event")
                    if (throwable is DSMTelemetryException) {
                        listener.onError(throwable)
                    }
                }
            })
    }

    /**
     * Logs and caches the crash when [cache] is set, then relays it to the
     * previously installed handler.
     */
    @Generated
    inner class TelemetryUncaughtExceptionHandler(private val cache: Boolean) :
        UncaughtExceptionHandler {

        override fun uncaughtException(
            thread: Thread,
            ex: Throwable
        ) {

            if (cache) {
                DSMLog.e(TAG, ex.message ?: "Exception occurred")
                cacheCrashTelemetryEvent(ex)
            }

            installedUncaughtExceptionHandler?.uncaughtException(
                thread,
                ex
            )
        }
    }

    @Generated
    inner class RelayUncaughtExceptionHandler : UncaughtExceptionHandler {

        override fun uncaughtException(
            thread: Thread,
            ex: Throwable
        ) {
            installedUncaughtExceptionHandler?.uncaughtException(
                thread,
                ex
            )
        }
    }

    companion object {

        internal val TAG = DSMTelemetryDelegate::class.java.simpleName

        // Max limit of the records for a batch
        const val BATCH_LIMIT = 20

        private const val APPLICATION = "AndroidSDK"
        // Delay in seconds before the first telemetry job runs
        const val INITIAL_DELAY = 1L
        // Delay in seconds for a telemetry job scheduled when none is scheduled yet
        const val SCHEDULED_DELAY = 30L
    }

    fun isTelemetryEnabled() = telemetryEnabled
}
