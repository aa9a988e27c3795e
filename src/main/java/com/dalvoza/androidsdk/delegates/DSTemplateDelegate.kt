/*
 * Handles template work: it lists and fetches templates from the remote service, caches them in
 * the local repository for offline use, and turns a template into an envelope that is signed
 * online or offline. Most public operations open a monitoring id with preProcess and close it with
 * postProcess on the paths they reach. The work runs on the RxJava io scheduler, and results reach
 * the caller's listener on the Android main thread. The three use-template listener fields are
 * shared state: their setters copy each value into DSMDomain.instance, and the offline callbacks
 * read the fields later instead of the parameters. Offline use reads the cached template and
 * caches an envelope from it; startOfflineSigning then either opens an offline signing session or
 * only hands the envelope to sync.
 */
package com.dalvoza.androidsdk.delegates

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.room.EmptyResultSetException
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.domain.listeners.UseOfflineEnvelopeListener
import com.dalvoza.androidsdk.domain.models.TelemetryRecipient
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.domain.util.TemplateUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import com.dalvoza.androidsdk.listeners.DSCapturePhotoListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSRemoveTemplateListener
import com.dalvoza.androidsdk.listeners.DSTemplateDefinitionListListener
import com.dalvoza.androidsdk.listeners.DSTemplateListListener
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener
import com.dalvoza.androidsdk.ui.activities.UseOnlineEnvelopeActivity
import com.dalvoza.androidsdk.util.DSEnvelopeDefaultErrorCode
import com.dalvoza.androidsdk.util.DSListFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * This class implements use templates methods
 */
class DSTemplateDelegate : DSBaseDelegate(), IDisposableHandler {
    /**
     * Holds the RxJava disposables registered through the IDisposableHandler methods at the
     * bottom; this delegate passes itself as that handler to observers such as
     * GetTemplatesObserver.
     */
    private val compositeDisposable = CompositeDisposableHandler()
    /**
     * The setter copies every assignment, null included, into DSMDomain.instance, so the domain
     * layer and this delegate hold the same listener. useTemplateOnline sets it before fetching,
     * and createEnvelopeAndLaunchOnlineSigning reports its failures through it.
     */
    var onlineUseTemplateListener: DSOnlineUseTemplateListener? = null
        set(value) {
            field = value
            DSMDomain.instance.onlineUseTemplateListener = field
        }

    /**
     * Also copied into DSMDomain.instance on every assignment. The plain offline entry points set
     * this field and null the photo listener, and the offline callbacks notify whichever of the
     * two is non-null.
     */
    var offlineUseTemplateListener: DSOfflineUseTemplateListener? = null
        set(value) {
            field = value
            DSMDomain.instance.offlineUseTemplateListener = field
        }

    /**
     * Photo-capture counterpart of offlineUseTemplateListener, also copied into
     * DSMDomain.instance. The photo entry points set it and clear the plain listener.
     */
    var offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener? = null
        set(value) {
            field = value
            DSMDomain.instance.offlineUseTemplateWithPhotoListener = field
        }

    /**
     * Fetches one page of the logged-in user's templates. The filter is validated before any
     * network call, and a rejected filter is reported through onError without onStart. A valid
     * request calls onStart, and GetTemplatesObserver then receives the result on the main thread
     * together with the monitoring id.
     */
    fun getTemplates(
        filter: DSTemplatesFilter,
        templateListListener: DSTemplateListListener,
    ) {
        // The anonymous object's enclosing class and method supply this class's and method's names
        // to the monitoring agent. The returned id must reach postProcess on every exit path, or
        // is handed to the observer that finishes the call.
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val service = TemplateService()
        // The logged-in user is resolved before validation; its account id and user id scope the
        // listing request.
        val currentLoggedInUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(DocuSign.getInstance().applicationContext)
        // Valid counts are 1 through TEMPLATE_DEFAULT_COUNT. For example, count 0 or 51 takes this
        // branch, while count 50 goes on to the start position check.
        if (filter.count <= 0 || filter.count > TEMPLATE_DEFAULT_COUNT) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return templateListListener.onError(
                DSTemplateException(
                    TEMPLATE_ERROR_COUNT_INVALID,
                ),
            )
        } else if (filter.start_position < 0) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return templateListListener.onError(
                DSTemplateException(
                    TEMPLATE_ERROR_START_POSITION_INVALID,
                ),
            )
        } else {
            // onStart fires only after both checks pass, just before the request is subscribed.
            templateListListener.onStart()
            service.getTemplates(currentLoggedInUser.accountId, currentLoggedInUser.userId, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    GetTemplatesObserver(
                        performanceId,
                        templateListListener,
                        this,
                    ),
                )
        }
    }

    /**
     * Fetches a single template by id within the logged-in user's account and hands the result to
     * GetTemplateObserver on the main thread. A null filter becomes DSTemplateFilter(true, true),
     * the same filter cacheTemplate uses; updateCachedTemplate passes DSTemplateFilter(false,
     * false) instead. postProcess is not called here; the monitoring id goes to the observer.
     */
    fun getTemplate(
        templateId: String,
        templateFilter: DSTemplateFilter?,
        templateListener: DSTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val service = TemplateService()
        val currentLoggedInUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(DocuSign.getInstance().applicationContext)
        service.getTemplate(currentLoggedInUser.accountId, templateId, templateFilter ?: DSTemplateFilter(true, true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetTemplateObserver(performanceId, templateListener, this))
    }

    /**
     * Records a telemetry event for a template whose online signing is refused. block_reason is
     * added only when non-null, so a null reason yields an event that carries templateID alone.
     */
    private fun cacheBlockSigningTelemetryEvent(
        templateId: String,
        blockReason: String?,
    ) {
        val attributes = HashMap<String, String>()
        attributes["templateID"] = templateId
        if (blockReason != null) {
            attributes["block_reason"] = blockReason
        }
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.category,
            TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.event,
            attributes,
        )
    }

    /**
     * Keeps the cached copy of a template in step with a given server modification date. An exact
     * match of the cached lastModified (compareTo equal to 0) returns the cached template. Any
     * difference, earlier or later, removes the copy and caches it again. A missing row caches the
     * template for the first time. If the repository returns no Single, the error is reported at
     * once. CheckResult is suppressed because the returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    fun getCachedTemplateAndUpdate(
        templateId: String,
        lastModifiedDate: Date,
        listener: DSUpdateCachedTemplateListener,
    ) {
        TemplateRepository().getCachedTemplateLiteSingle(templateId)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { liteTemplateDefinition ->
                    liteTemplateDefinition.lastModified?.let { lastModified ->
                        if (lastModified.compareTo(lastModifiedDate) == 0) {
                            // The cache is current, so a light DSTemplate is built from the cached
                            // id, name and uri, and false is passed as the flag; nothing is
                            // downloaded on this path.
                            listener.onComplete(
                                DSTemplate(
                                    liteTemplateDefinition.templateId,
                                    liteTemplateDefinition.name,
                                    liteTemplateDefinition.uri,
                                ),
                                false,
                            )
                        } else {
                            // The dates differ, so the stale copy is deleted first and only then
                            // downloaded again.
                            removeCachedTemplateAndFetchLatest(templateId, listener)
                        }
                    }
                },
                {
                    // Room reports an empty single-row query with EmptyResultSetException. Here
                    // that means the template was never cached, so it is downloaded and cached
                    // instead of being reported as an error.
                    if (it is EmptyResultSetException) {
                        cacheTemplate(templateId, listener)
                    } else {
                        listener.onError(DSTemplateException("Unable to get cached template: ${it.message}"))
                    }
                },
            ) ?: listener.onError(DSTemplateException("Unable to get cached template"))
    }

    /**
     * Loads the full definitions of downloaded templates that match listFilter and forwards the
     * list, or the error message wrapped in a DSTemplateException, on the main thread.
     */
    @SuppressLint("CheckResult")
    fun getDownloadedTemplatesFullDefinition(
        listFilter: DSListFilter,
        templateListListener: DSTemplateDefinitionListListener,
    ) {
        TemplateRepository().getDownloadedTemplatesFullDefinitionSingle(listFilter)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { templateDefinitions ->
                    templateListListener.onComplete(templateDefinitions)
                },
                {
                    templateListListener.onError(DSTemplateException(it.message))
                },
            )
    }

    /**
     * Deletes one cached template and reports only a boolean: true when the delete completes, and
     * false when it fails or when the repository returns no Single. postProcess runs before the
     * listener on each of these three paths.
     */
    @SuppressLint("CheckResult")
    fun removeCachedTemplate(
        template: DSTemplateDefinition,
        removeListener: DSRemoveTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        TemplateRepository().removeCachedTemplateSingle(template)?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread(),
            )
            ?.subscribe(
                {
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    removeListener.onTemplateRemoved(true)
                },
                {
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    removeListener.onTemplateRemoved(false)
                },
            ) ?: run {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            removeListener.onTemplateRemoved(false)
        }
    }

    /**
     * Reads a full cached template definition. A missing row is not an error:
     * EmptyResultSetException becomes onComplete(null), which startTemplateOffline turns into "No
     * template found". Other failures carry the database error message.
     */
    @SuppressLint("CheckResult")
    fun retrieveCachedTemplate(
        templateId: String,
        cachedTemplateListener: DSGetCachedTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        TemplateRepository().getCachedTemplateSingle(templateId)?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread(),
            )
            ?.subscribe(
                { templateDefinition ->
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    cachedTemplateListener.onComplete(templateDefinition)
                },
                {
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    if (it is EmptyResultSetException) {
                        cachedTemplateListener.onComplete(null)
                    } else {
                        cachedTemplateListener.onError(DSTemplateException("Error in getting template from DB + ${it.message}"))
                    }
                },
            ) ?: cachedTemplateListener.onError(DSTemplateException("Unable to get cached template"))
    }

    /**
     * Lists all downloaded templates. A null or empty list is reported as an error rather than as
     * an empty result. Otherwise the list is wrapped with its size as both counts, so 3 templates
     * give DSTemplates(list, 3, 3).
     */
    @SuppressLint("CheckResult")
    fun retrieveDownloadedTemplates(templateListListener: DSTemplateListListener) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        TemplateRepository().getDownloadedTemplatesSingle()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { templateDefinitions ->
                    if (templateDefinitions.isNullOrEmpty()) {
                        // The monitoring id is closed in both result branches before the listener
                        // is called.
                        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                        templateListListener.onError(DSTemplateException("No downloaded templates available"))
                    } else {
                        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                        templateListListener.onComplete(DSTemplates(templateDefinitions, templateDefinitions.size, templateDefinitions.size))
                    }
                },
                {
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    DSMLog.e(TAG, "Error in Getting Downloaded Templates: ${it.message}")
                    templateListListener.onError(DSTemplateException(it.message))
                },
            ) ?: templateListListener.onError(DSTemplateException("Error in retrieving the downloaded templates"))
    }

    /**
     * Downloads a template and stores it for offline use. Four preconditions are checked in this
     * order: mobile signing is enabled, offline signing is allowed for the account, recipients may
     * sign offline, and there is enough disk space. The first one that fails ends the call with
     * its error and without onStart. The template is then fetched with DSTemplateFilter(true,
     * true), converted into a template definition, given anchor tabs where needed, and written by
     * the repository.
     */
    fun cacheTemplate(
        templateId: String,
        cacheTemplateListener: DSCacheTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val context = DocuSign.getInstance().applicationContext
        val preferences = DSISharedPreferences(context)
        // Each failed check closes the monitoring id itself before returning, since
        // CacheTemplateCallback is never created on these paths.
        if (!preferences.canSignOnMobile()) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return cacheTemplateListener.onError(DSTemplateException("Mobile signing disabled."))
        }
        if (!preferences.getAllowOfflineSigning()) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return cacheTemplateListener.onError(DSTemplateException(TEMPLATE_ERROR_USER_ACCOUNT_INSUFFICIENT))
        }
        if (!preferences.getRecipientsCanSignOffline()) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return cacheTemplateListener.onError(DSTemplateException(TEMPLATE_ERROR_RECIPIENT_OFFLINE_SIGNING))
        }
        if (!DSMUtils.hasEnoughDiskSpace()) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            return cacheTemplateListener.onError(DSTemplateException(TEMPLATE_ERROR_INSUFFICIENT_DISKSPACE))
        }
        val templateFilter = DSTemplateFilter(true, true)
        val service = TemplateService()
        val currentLoggedInUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
        // onStart is called only once every precondition has passed.
        cacheTemplateListener.onStart()
        // The try block catches exceptions thrown while the chain is built and subscribed.
        // Failures inside flatMap travel down the stream to CacheTemplateCallback instead.
        try {
            service.getTemplate(currentLoggedInUser.accountId, templateId, templateFilter).flatMap { template ->
                val templateDefinition = TemplateDefinitionDto().getDSTemplateDefinitionFromApi(template)
                // Only templates with anchor tags need this step. Each recipient's tabs are
                // fetched with blockingGet, one recipient after another, so N recipients mean N
                // sequential requests on the thread that delivers the template. A single failed
                // request fails the whole cache operation.
                if (TemplateUtils.containsAnchorTags(template)) {
                    val recipients = templateDefinition.recipients
                    // Computed once for the template's documents and reused for every recipient's
                    // tab conversion.
                    val supplementalDocs = EnvelopeUtils.hasSupplementalDoc(templateDefinition.documents)
                    // Anchor tabs are fetched per recipient before the template is cached
                    recipients?.forEach { recipient ->
                        val tabs = service.getTemplateRecipientTabs(
                            currentLoggedInUser.accountId,
                            templateId,
                            recipient.recipientId,
                        ).blockingGet()
                        // Tabs are rebuilt from the API response using the recipient's status; a
                        // null status passes null on.
                        recipient.tabs = BaseEnvelopeDto().buildTabsFromApi(tabs, recipient.status?.recipientStatus, supplementalDocs)
                    }
                }
                // The repository's Single becomes the stream's result, so CacheTemplateCallback
                // sees the outcome of the database write, not only of the download.
                TemplateRepository().cacheTemplate(templateDefinition)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CacheTemplateCallback(performanceId, cacheTemplateListener, this),
                )
        } catch (e: Exception) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            DSMLog.e(TAG, "Error in cacheTemplate: ${e.message}")
            cacheTemplateListener.onError(DSTemplateException(e.message))
        }
    }

    /**
     * Adapts an update listener to the public cacheTemplate through CacheTemplateListener, so a
     * refresh goes through the same precondition checks as a first download.
     */
    private fun cacheTemplate(
        templateId: String,
        listener: DSUpdateCachedTemplateListener,
    ) {
        cacheTemplate(
            templateId,
            CacheTemplateListener(listener),
        )
    }

    /**
     * Deletes the stale cached copy by id and downloads it again only after the delete succeeds. A
     * failed delete, or a repository that returns no Single, reports an error instead.
     */
    @SuppressLint("CheckResult")
    private fun removeCachedTemplateAndFetchLatest(
        templateId: String,
        listener: DSUpdateCachedTemplateListener,
    ) {
        TemplateRepository().removeCachedTemplateSingle(templateId)?.subscribeOn(Schedulers.io())
            ?.observeOn(
                AndroidSchedulers.mainThread(),
            )
            ?.subscribe(
                {
                    cacheTemplate(templateId, listener)
                },
                {
                    listener.onError(DSTemplateException(it.message))
                },
            ) ?: listener.onError(DSTemplateException("Error in deleting the cached template"))
    }

    /**
     * Refreshes a cached template, starting from the server. The template is fetched with
     * DSTemplateFilter(false, false), and UpdateCachedTemplateObserver receives it along with the
     * template id and the monitoring id; the monitoring id is handed on rather than closed here.
     */
    fun updateCachedTemplate(
        templateId: String,
        updateCachedTemplateListener: DSUpdateCachedTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        getTemplate(
            templateId,
            DSTemplateFilter(false, false),
            UpdateCachedTemplateObserver(
                updateCachedTemplateListener,
                performanceId,
                this,
                templateId,
            ),
        )
    }

    /**
     * Shorthand for the six-argument overload, with no PDF to insert. It sets the plain listener
     * and clears the photo listener before delegating; the overload sets them again once its
     * sign-with-photo check passes.
     */
    fun useTemplateOffline(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        offlineUseTemplateListener: DSOfflineUseTemplateListener,
    ) {
        this.offlineUseTemplateListener = offlineUseTemplateListener
        offlineUseTemplateWithPhotoListener = null
        useTemplateOffline(
            context,
            templateId,
            envelopeDefaults,
            null,
            null,
            offlineUseTemplateListener,
        )
    }

    /**
     * Shorthand for the six-argument photo overload, with no PDF to insert. It sets the photo
     * listener and clears the plain one first.
     */
    fun useTemplateOfflineWithPhoto(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener,
    ) {
        this.offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener
        offlineUseTemplateListener = null
        useTemplateOfflineWithPhoto(
            context,
            templateId,
            envelopeDefaults,
            null,
            null,
            offlineUseTemplateWithPhotoListener,
        )
    }

    /**
     * Starts offline use of a cached template with the plain listener. It refuses when
     * sign-with-photo is both enabled and handled by the app, since those settings require
     * useTemplateOfflineWithPhoto. postProcess runs as soon as startTemplateOffline returns, so
     * the monitoring span covers only the setup, not the asynchronous caching and signing.
     */
    @SuppressLint("CheckResult")
    fun useTemplateOffline(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        pdfToAddUri: URI?,
        insertPdfAtPosition: DSDocumentInsertAtPosition?,
        offlineUseTemplateListener: DSOfflineUseTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val preferences = DSISharedPreferences(context)
        if (preferences.getEnableSignWithPhotoOfflineSigning() && preferences.getHandleSignWithPhotoCapture()) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            offlineUseTemplateListener.onError(
                DSTemplateException(
                    "Sign with Photo Capture implementation is enabled. Use useTemplateOfflineWithPhoto API to start Template Offline Signing",
                ),
            )
            return
        }
        this.offlineUseTemplateListener = offlineUseTemplateListener
        offlineUseTemplateWithPhotoListener = null
        // The listeners must be assigned before this call, because startTemplateOffline and its
        // callbacks read the fields, not the parameter.
        startTemplateOffline(context, templateId, envelopeDefaults, pdfToAddUri, insertPdfAtPosition)
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
    }

    /**
     * The mirror of the plain offline entry, with the opposite requirement: both sign-with-photo
     * preferences must be true. With the photo setting on but capture handling off, the error asks
     * for useTemplateOffline because the capture implementation is off. With the photo setting
     * off, the other error applies whatever the capture setting is.
     */
    @SuppressLint("CheckResult")
    fun useTemplateOfflineWithPhoto(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        pdfToAddUri: URI?,
        insertPdfAtPosition: DSDocumentInsertAtPosition?,
        offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val preferences = DSISharedPreferences(context)
        if (preferences.getEnableSignWithPhotoOfflineSigning()) {
            if (preferences.getHandleSignWithPhotoCapture()) {
                offlineUseTemplateListener = null
                this.offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener
                startTemplateOffline(context, templateId, envelopeDefaults, pdfToAddUri, insertPdfAtPosition)
                DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            } else {
                DSMCore.instance.monitoringAgent?.postProcess(performanceId)

                offlineUseTemplateWithPhotoListener.onError(
                    DSTemplateException(
                        "Sign with Photo Capture implementation is not enabled. Use useTemplateOffline API to start Template Offline Signing",
                    ),
                )
            }
        } else {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            offlineUseTemplateWithPhotoListener.onError(
                DSTemplateException(
                    "Sign with Photo setting is not enabled. Use useTemplateOffline API to start Template Offline Signing",
                ),
            )
        }
    }

    /**
     * Drives the offline flow once the listeners are set. It first registers a
     * UseOfflineEnvelopeListener in DSMDomain whose callbacks install a signing listener and open
     * an offline session, choosing the photo or plain signing API from the same two preferences as
     * openOfflineSigning. It then loads the cached template and caches an envelope from it:
     * through cacheEnvelopeFromEnvelopeDefaults when valid defaults are given, or through
     * cacheEnvelopeFromTemplate when there are none.
     */
    private fun startTemplateOffline(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        pdfToAddUri: URI?,
        insertPdfAtPosition: DSDocumentInsertAtPosition?,
    ) {
        // Re-set the current listeners so that DSMDomain holds them
        offlineUseTemplateListener = offlineUseTemplateListener
        offlineUseTemplateWithPhotoListener = offlineUseTemplateWithPhotoListener
        DSMDomain.instance.useOfflineEnvelopeListener =
            object : UseOfflineEnvelopeListener {
                override fun handleOfflineListener(
                    envelopeId: String?,
                    listener: DSOfflineUseTemplateListener?,
                    listenerWithPhoto: DSOfflineUseTemplateWithPhotoListener?,
                ) {
                    // Replaces the signing delegate's offline listener with a
                    // StartTemplateOfflineListenerHandler built from the envelope id and both
                    // listeners.
                    DocuSign.getInstance().signingDelegate.offlineSigningListener =
                        StartTemplateOfflineListenerHandler(
                            listener,
                            listenerWithPhoto,
                            envelopeId,
                        )
                }

                override fun handleSignOffline(
                    activity: Activity,
                    envelopeId: String,
                    templateId: String?,
                    listener: DSOfflineUseTemplateListener?,
                    listenerWithPhoto: DSOfflineUseTemplateWithPhotoListener?,
                ) {
                    DSMLog.d(TAG, "Opening Offline Signing Session")
                    val signingDelegate = DocuSign.getInstance().signingDelegate
                    val preferences = DSISharedPreferences(activity.applicationContext)
                    // The preferences are read from the activity's application context when
                    // signing opens, so a setting changed after the flow started takes effect
                    // here.
                    if (preferences.getEnableSignWithPhotoOfflineSigning() &&
                        preferences.getHandleSignWithPhotoCapture()
                    ) {
                        signingDelegate.signOfflineWithPhoto(
                            activity,
                            envelopeId,
                            HandleSignOfflineWithPhotoListener(this@DSTemplateDelegate, activity, templateId),
                        )
                    } else {
                        signingDelegate.signOffline(
                            activity,
                            envelopeId,
                            HandleSignOfflineListener(this@DSTemplateDelegate, activity, templateId),
                        )
                    }
                }
            }
        retrieveCachedTemplate(
            templateId,
            object : DSGetCachedTemplateListener {
                override fun onComplete(templateDefinition: DSTemplateDefinition?) {
                    if (templateDefinition != null) {
                        if (envelopeDefaults != null) {
                            // Defaults are checked against the template first. Any code other than
                            // NO_ERROR stops the flow and is put at the front of the message, as
                            // in "<code> : Error in Envelope Defaults".
                            val errorCode = TemplateUtils.hasValidEnvelopeDefaults(templateDefinition, envelopeDefaults)
                            if (errorCode == DSEnvelopeDefaultErrorCode.NO_ERROR) {
                                DSEnvelopeDelegate().cacheEnvelopeFromEnvelopeDefaults(
                                    templateDefinition,
                                    envelopeDefaults,
                                    pdfToAddUri,
                                    insertPdfAtPosition,
                                    OnCompleteEnvelopeDefaultsListener(
                                        this@DSTemplateDelegate,
                                        context,
                                        templateId,
                                        pdfToAddUri,
                                        insertPdfAtPosition,
                                    ),
                                )
                            } else {
                                // Both fields are notified; the entry point that started the flow
                                // set one of them to null, so normally only one call lands.
                                offlineUseTemplateListener?.onError(DSTemplateException("$errorCode : Error in Envelope Defaults"))
                                offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("$errorCode : Error in Envelope Defaults"))
                            }
                        } else {
                            DSEnvelopeDelegate().cacheEnvelopeFromTemplate(
                                templateDefinition,
                                pdfToAddUri,
                                insertPdfAtPosition,
                                OnCompleteCacheEnvelopeListener(
                                    context,
                                    templateId,
                                    pdfToAddUri,
                                    insertPdfAtPosition,
                                    this@DSTemplateDelegate,
                                ),
                            )
                        }
                    } else {
                        // retrieveCachedTemplate reports a missing cached row as null, so this
                        // branch is the case where the template was never cached.
                        offlineUseTemplateListener?.onError(DSTemplateException("No template found"))
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("No template found"))
                    }
                }

                override fun onError(exception: DSTemplateException) {
                    offlineUseTemplateListener?.onError(exception)
                    offlineUseTemplateWithPhotoListener?.onError(exception)
                }
            },
        )
    }

    /**
     * Used when the logged-in user has no recipient in the current routing section. The envelope
     * is not opened for signing but handed to EnvelopeUtils.updateEnvelopeToSync. The signing
     * delegate's offline listener is replaced first, and its callbacks forward success, cancel and
     * error to the template listener fields, adding the template id on cancel.
     */
    private fun updateEnvelopeToSync(
        templateId: String,
        envelope: DSEnvelope,
    ) {
        DSMLog.d(TAG, "Updating the envelope to sync")
        DocuSign.getInstance().signingDelegate.offlineSigningListener =
            object : DSOfflineSigningListener {
                override fun onCancel(envelopeId: String) {
                    DSMLog.i(TAG, "Saving envelope $envelopeId canceled")
                    offlineUseTemplateListener?.onCancel(templateId, envelopeId)
                    offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
                }

                override fun onError(exception: DSSigningException) {
                    DSMLog.e(TAG, exception)
                    offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                    offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
                }

                override fun onSuccess(envelopeId: String) {
                    DSMLog.d(TAG, "Envelope saved successfully")
                    offlineUseTemplateListener?.onComplete(envelopeId)
                    offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
                }
            }
        EnvelopeUtils.updateEnvelopeToSync(
            null,
            envelope,
            TAG,
        )
    }

    /**
     * Uses a template for online signing. The template is fetched with the default filter and must
     * pass its cacheable check; otherwise a block-signing telemetry event is recorded and the call
     * fails with the template's errorDetails. Every error is reported with the template id as its
     * first argument.
     */
    fun useTemplateOnline(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        onlineUseTemplateListener: DSOnlineUseTemplateListener,
    ) {
        val performanceId =
            DSMCore.instance.monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        // Stored before the fetch, because createEnvelopeAndLaunchOnlineSigning reports its own
        // failures through this field rather than through the parameter.
        this.onlineUseTemplateListener = onlineUseTemplateListener
        try {
            getTemplate(templateId, null, object : DSTemplateListener {
                override fun onComplete(template: DSTemplateDefinition) {
                    // errorDetails serves as both the telemetry block reason and the error message
                    // when this check fails.
                    if (template.cacheable.isCacheable) {
                        createEnvelopeAndLaunchOnlineSigning(
                            context,
                            templateId,
                            envelopeDefaults,
                            template,
                        )
                        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    } else {
                        cacheBlockSigningTelemetryEvent(templateId, template.cacheable.errorDetails)
                        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                        onlineUseTemplateListener.onError(
                            templateId,
                            DSTemplateException(
                                template.cacheable.errorDetails,
                            ),
                        )
                    }
                }

                override fun onError(exception: DSTemplateException) {
                    DSMCore.instance.monitoringAgent?.postProcess(performanceId)
                    onlineUseTemplateListener.onError(templateId, exception)
                }
            })
        } catch (e: DSEnvelopeException) {
            DSMCore.instance.monitoringAgent?.postProcess(performanceId)
            onlineUseTemplateListener.onError(templateId, DSTemplateException("${e.errorCode} : ${e.message}"))
        }
    }

    /**
     * Builds the envelope and takes one of three routes. With defaults and the recipients screen
     * explicitly off (false, not null), the envelope is created from the template through
     * EnvelopeRepository, and online signing starts at once for the returned id. With defaults and
     * the screen on or unset, or with no defaults at all, the envelope is stored in DSMDomain with
     * a sign listener, and UseOnlineEnvelopeActivity is launched for the template.
     */
    @SuppressLint("CheckResult")
    private fun createEnvelopeAndLaunchOnlineSigning(
        context: Context,
        templateId: String,
        envelopeDefaults: DSEnvelopeDefaults?,
        templateDefinition: DSTemplateDefinition,
    ) {
        envelopeDefaults?.let {
            val envelope = EnvelopeDto().buildEnvelope(templateDefinition, envelopeDefaults)
            val customSettings = DocuSign.getInstance().customSettingsDelegate.customSettings
            if (customSettings?.displayTemplateRecipientsScreen == false) {
                // Telemetry is recorded before the server call, using the locally built envelope's
                // id; false selects the online event category.
                cacheTemplateScreenTelemetry(envelope.envelopeId, envelope, false)
                EnvelopeRepository().createEnvelopeFromTemplateSingle(templateId, envelope)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            val signingDelegate = DocuSign.getInstance().signingDelegate
                            // If the created envelope or its id is null, signOnline is not called
                            // and no listener is notified.
                            it?.envelopeId?.let { envelopeId ->
                                signingDelegate.signOnline(context, envelopeId, SignOnlineListener(Ref.ObjectRef(), this), true)
                            }
                        },
                        {
                            onlineUseTemplateListener?.onError(templateId, DSTemplateException(it.message))
                        },
                    )
                // Because let is inline, this return leaves createEnvelopeAndLaunchOnlineSigning
                // itself, so the activity launch below is skipped.
                return
            }
            // The envelope and its listener are placed in DSMDomain before startActivity is
            // called.
            DSMDomain.instance.onlineEnvelope = envelope
            DSMDomain.instance.onlineSignListener = CreateEnvelopeOnlineSignListener()
            context.startActivity(UseOnlineEnvelopeActivity.getIntent(context, templateId))
        } ?: run {
            // Without defaults, the envelope is built with the boolean overload, and a different
            // listener, CreateEnvelopeSignListener, is registered.
            DSMDomain.instance.onlineEnvelope =
                EnvelopeDto().buildEnvelope(templateDefinition, false)
            DSMDomain.instance.onlineSignListener = CreateEnvelopeSignListener()
            context.startActivity(UseOnlineEnvelopeActivity.getIntent(context, templateId))
        }
    }

    /**
     * Records a failed envelope creation from a template. error_reason and insertedPDFLocation are
     * added only when non-null, while insertedPDFToTemplate is always present. For example,
     * insertedPdf true with a null location gives success NO, created_from_template YES,
     * insertedPDFToTemplate YES and no location key.
     */
    internal fun sendErrorEvent(
        insertedPdf: Boolean,
        pdfLocation: String?,
        exception: DSEnvelopeException,
    ) {
        val attributes = hashMapOf<String, String>()
        attributes["success"] = Status.NO.state
        attributes["created_from_template"] = Status.YES.state
        if (exception.message != null) {
            attributes["error_reason"] = exception.message!!
        }
        attributes["insertedPDFToTemplate"] = if (insertedPdf) Status.YES.state else Status.NO.state
        if (pdfLocation != null) {
            attributes["insertedPDFLocation"] = pdfLocation
        }
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ENVELOPE_CREATION.category,
            TelemetryEventCategory.ENVELOPE_CREATION.event,
            attributes,
        )
    }

    companion object {
        internal val TAG = DSTemplateDelegate::class.java.simpleName
        /**
         * Upper bound for DSTemplatesFilter.count in getTemplates. TEMPLATE_ERROR_COUNT_INVALID
         * states the same 1-50 range in text, so the two must change together.
         */
        const val TEMPLATE_DEFAULT_COUNT = 50
        const val TEMPLATE_ERROR_USER_ACCOUNT_INSUFFICIENT = "User Account does not allow offline usage."
        const val TEMPLATE_ERROR_START_POSITION_INVALID = "Start Position in DSTemplatesFilter should be greater than or equal to 0"
        const val TEMPLATE_ERROR_COUNT_INVALID = "Count in DSTemplatesFilter is not within the range of 1-50"
        const val TEMPLATE_ERROR_RECIPIENT_OFFLINE_SIGNING = "Recipient Offline Signing is disabled"
        const val TEMPLATE_ERROR_INSUFFICIENT_RAM = "Insufficient RAM."
        const val TEMPLATE_ERROR_INSUFFICIENT_DISKSPACE = "Insufficient disk space."
        const val TEMPLATE_ERROR_NO_TEMPLATE = "No template available"
        const val TEMPLATE_ERROR_NOT_CACHED = "Template not cached"
        const val TEMPLATE_ERROR_NO_TEMPLATES = "No templates available"
    }

    /**
     * The three IDisposableHandler methods forward to compositeDisposable unchanged.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposable.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposable.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposable.clearAllDisposables()
    }

    /**
     * Records how a template envelope's recipients were set up. isOfflineSigning selects the
     * offline or the online recipient-screen event category.
     */
    internal fun cacheTemplateScreenTelemetry(
        envelopeId: String,
        envelope: DSEnvelope,
        isOfflineSigning: Boolean,
    ) {
        val attributes = hashMapOf<String, String>()
        attributes["success"] = Status.YES.state
        attributes["envelopeID"] = envelopeId
        attributes["created_from_template"] = Status.YES.state
        val recipientRoutingOrderList = arrayListOf<TelemetryRecipient>()
        // Recipients become TelemetryRecipient entries in envelope order; a null recipients list
        // leaves the list empty, which serializes as "[]".
        envelope.recipients?.forEach { recipient ->
            val telemetryRecipient =
                TelemetryRecipient(
                    recipient.recipientId.toString(),
                    recipient.type,
                    recipient.routingOrder,
                    recipient.roleName,
                )
            recipientRoutingOrderList.add(telemetryRecipient)
        }
        // Serialized with the shared Gson instance from DSMUtils into one JSON array string per
        // event.
        attributes["recipients_routing_order"] = DSMUtils.getGson().toJson(recipientRoutingOrderList)
        val customSettings = DocuSign.getInstance().customSettingsDelegate.customSettings
        // The value is "Yes" unless displayTemplateRecipientsScreen is explicitly false, so
        // missing custom settings also count as "Yes". This matches the explicit false test in
        // createEnvelopeAndLaunchOnlineSigning.
        attributes["display_template_recip_screen_setting"] =
            if (customSettings?.displayTemplateRecipientsScreen != false) {
                "Yes"
            } else {
                "No"
            }
        if (isOfflineSigning) {
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.event,
                attributes,
            )
        } else {
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.event,
                attributes,
            )
        }
    }

    /**
     * Continues offline use once an envelope has been cached for a template. It loads the cached
     * envelope, records the recipient-screen and envelope-creation telemetry, and then takes the
     * logged-in user's recipients from the CURRENT section of the sorted list. Failures to load
     * the envelope go to both template listener fields.
     */
    fun startOfflineSigning(
        context: Context,
        templateId: String,
        envelopeId: String,
        isPdfAppendedToEnvelope: Boolean,
        insertPdfAtPosition: DSDocumentInsertAtPosition?,
    ) {
        DocuSign.getInstance().envelopeDelegate.getCachedEnvelope(
            envelopeId,
            true,
            object : DSGetCachedEnvelopeListener {
                override fun onComplete(envelope: DSEnvelope) {
                    // true selects the offline recipient-screen event category.
                    cacheTemplateScreenTelemetry(envelopeId, envelope, true)
                    val envelopeRecipients =
                        RecipientUtils.getSortedRecipientsForUser(
                            DocuSign
                                .getInstance()
                                .authenticationDelegate
                                .getLoggedInUser(context),
                            envelope.recipients,
                            null,
                            true,
                        )[RecipientSection.CURRENT]
                    // A missing CURRENT entry is treated the same as an empty one.
                    val recipients = envelopeRecipients ?: arrayListOf()
                    DSMLog.d(TAG, "Envelope created for offline signing with id: $envelopeId")
                    val attributes = hashMapOf<String, String>()
                    attributes["success"] = Status.YES.state
                    attributes["envelopeID"] = envelopeId
                    attributes["created_from_template"] = Status.YES.state
                    attributes["insertedPDFToTemplate"] =
                        if (isPdfAppendedToEnvelope) {
                            Status.YES.state
                        } else {
                            Status.NO.state
                        }
                    insertPdfAtPosition?.let {
                        // Lowercased with Locale.ENGLISH, so the value does not change with the
                        // device language.
                        attributes["insertedPDFLocation"] = it.toString().lowercase(Locale.ENGLISH)
                    }
                    DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
                        TelemetryEventCategory.ENVELOPE_CREATION.category,
                        TelemetryEventCategory.ENVELOPE_CREATION.event,
                        attributes,
                    )

                    // signer is not present for the recipient then update the envelope
                    if (recipients.isEmpty()) {
                        updateEnvelopeToSync(templateId, envelope)
                    } else {
                        openOfflineSigning(context, templateId, envelopeId)
                    }
                }

                override fun onError(exception: DSEnvelopeException) {
                    offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                    offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
                }
            },
        )
    }

    /**
     * Opens the offline signing session, choosing the photo API when both sign-with-photo
     * preferences are true. Each branch notifies only its own listener field. The photo branch
     * also passes photo capture requests on through onCapturePhotoStart. Cancels add the template
     * id, so the caller can tell which template's envelope was abandoned.
     */
    private fun openOfflineSigning(
        context: Context,
        templateId: String,
        envelopeId: String,
    ) {
        DSMLog.d(TAG, "Opening Offline Signing Session")
        val signingDelegate = DocuSign.getInstance().signingDelegate
        val preferences = DSISharedPreferences(context)
        if (preferences.getEnableSignWithPhotoOfflineSigning() &&
            preferences.getHandleSignWithPhotoCapture()
        ) {
            signingDelegate.signOfflineWithPhoto(
                context,
                envelopeId,
                object : DSOfflineSigningWithPhotoListener {
                    override fun onSuccess(envelopeId: String) {
                        DSMLog.d(TAG, "Envelope signed successfully")
                        offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
                    }

                    override fun onCapturePhotoStart(listener: DSCapturePhotoListener) {
                        DSMLog.d(TAG, "Envelope onCapturePhotoStart called")
                        offlineUseTemplateWithPhotoListener?.onCapturePhotoStart(listener)
                    }

                    override fun onCancel(envelopeId: String) {
                        DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
                        offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
                    }

                    override fun onError(exception: DSSigningException) {
                        DSMLog.e(TAG, exception)
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
                    }
                },
            )
        } else {
            signingDelegate.signOffline(
                context,
                envelopeId,
                object : DSOfflineSigningListener {
                    override fun onSuccess(envelopeId: String) {
                        DSMLog.d(TAG, "Envelope signed successfully")
                        offlineUseTemplateListener?.onComplete(envelopeId)
                    }

                    override fun onCancel(envelopeId: String) {
                        DSMLog.d(TAG, "Signing envelope $envelopeId canceled")
                        offlineUseTemplateListener?.onCancel(templateId, envelopeId)
                    }

                    override fun onError(exception: DSSigningException) {
                        DSMLog.e(TAG, exception)
                        offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
                    }
                },
            )
        }
    }
}
