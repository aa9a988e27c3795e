/*
 * Exposes envelope operations to the UI as LiveData, one MutableLiveData per operation: loading,
 * fetching, caching, deleting cached envelopes, creating one from a template, and reading or
 * uploading a recipient's signature or initials. Each public method first posts a LOADING wrapper.
 * It then subscribes to a repository Single or Completable on the io scheduler and delivers the
 * outcome on the Android main thread, as a SUCCESS wrapper with data or an ERROR wrapper with an
 * SDK exception. Each operation's LiveData is created lazily and is written only through private
 * setters that narrow the star-projected wrapper type to that operation's payload and error types.
 * The LOADING value is set synchronously through LiveData's setValue, so the public methods must
 * be called on the main thread.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.esign.model.Envelope
import com.dalvoza.esign.model.UserSignature
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel that holds the per-operation LiveData and delegates disposable bookkeeping to a
 * CompositeDisposableHandler; observers that re-attach receive the last wrapper each LiveData
 * holds, as LiveData replays its latest value.
 */
internal class EnvelopeViewModel: ViewModel(), IDisposableHandler {
    /**
     * Log tag, used only by the error paths of getEnvelope and of both deleteCachedEnvelope
     * overloads.
     */
    private val TAG = EnvelopeViewModel::class.java.simpleName
    /**
     * Public alias of getEnvelopeLiveDataWrapper; reading it triggers that lazy initialisation, so
     * both names always return the same LiveData instance.
     */
    val envelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>>
        get() = getEnvelopeLiveDataWrapper
    /**
     * Collects disposables registered through the IDisposableHandler methods so that onCleared can
     * dispose them together.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * Declared var so another repository can be assigned; every operation except
     * createEnvelopeFromTemplate reads this field at call time.
     */
    var envelopeRepository: EnvelopeRepository = EnvelopeRepository()
    /**
     * Created on first access by Kotlin's lazy delegate, which is synchronized by default, so
     * concurrent first reads still share one instance; carries DSEnvelope data or a
     * DSSigningException.
     */
    internal val getEnvelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initGetEnvelopeLiveDataWrapper()
    }
    /**
     * Shared by both deleteCachedEnvelope overloads; carries the deleted envelope's id or a
     * DSEnvelopeException.
     */
    internal val deleteCachedEnvelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initDeleteCachedEnvelopeLiveDataWrapper()
    }
    /**
     * Carries the id emitted after caching, or a DSEnvelopeException with code "17".
     */
    internal val cacheEnvelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initCacheEnvelopeLiveDataWrapper()
    }
    /**
     * Carries the repository's Envelope model from fetchEnvelope, not the SDK's DSEnvelope.
     */
    internal val fetchEnvelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initFetchEnvelopeLiveDataWrapper()
    }
    /**
     * SUCCESS values here always have null data, since the upload only signals completion.
     */
    internal val setRecipientSignatureLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initSetRecipientSignatureLiveDataWrapper()
    }
    /**
     * Same shape as the signature upload's LiveData, but written only by setRecipientInitials.
     */
    internal val setRecipientInitialsLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initSetRecipientInitialsLiveDataWrapper()
    }
    /**
     * Carries a Pair of the requested DSSignatureType and the UserSignature returned by the
     * repository.
     */
    internal val getRecipientDSSignatureLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initGetRecipientSignatureLiveDataWrapper()
    }
    /**
     * Carries an EnvelopeCreateResponse or a DSTemplateException.
     */
    internal val createEnvelopeFromTemplateLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<*, *>> by lazy {
        initCreateEnvelopeFromTemplateLiveDataWrapper()
    }


    /**
     * Forwards to the shared handler; anything added here is disposed when onCleared runs.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Returns the handler's result unchanged, so the meaning of the Boolean is defined by the
     * handler.
     */
    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * Delegates to the handler; onCleared reaches disposal through this method.
     */
    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    /**
     * Widened from ViewModel's protected visibility, so code outside the class can trigger the
     * same cleanup the framework triggers.
     */
    public override fun onCleared() {
        clearAllDisposables()
    }

    /**
     * Starts without a value, so observers receive nothing until the first getEnvelope call posts
     * LOADING.
     */
    private fun initGetEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Uses setValue, so the LOADING state is visible before the repository is even asked; this
     * only works when the caller is on the main thread.
     */
    private fun getEnvelopeSetLiveDataWrapperLoading() {
        getEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Result mapping: an envelope with at least one recipient becomes SUCCESS; a null or empty
     * recipient list becomes ERROR "Envelope contains no recipients"; any stream error becomes
     * ERROR "No envelope found"; a null Single becomes ERROR "Unable to load envelope". fromCache
     * and forceRefresh are passed to the repository unchanged.
     */
    @SuppressLint("CheckResult")
    fun getEnvelope(envelopeId: String, fromCache: Boolean = false, forceRefresh: Boolean = false) {
        // Posted before the lookup, so even the null-Single path shows LOADING followed by ERROR.
        getEnvelopeSetLiveDataWrapperLoading()
        // May return null; that case is handled in the else branch without subscribing.
        val envelopeSingle =
            envelopeRepository.getCachedEnvelopeSingle(envelopeId, fromCache, forceRefresh)
        if (envelopeSingle != null) {
            envelopeSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dsEnvelope: DSEnvelope ->
                    if (!dsEnvelope.recipients.isNullOrEmpty()) {
                        // Example: an envelope with two recipients is posted as SUCCESS with that
                        // envelope as data, so a SUCCESS from this LiveData always has a non-empty
                        // recipient list.
                        getEnvelopeSetLiveDataWrapperSuccessValue(dsEnvelope)
                    } else {
                        // A loaded envelope without recipients is reported as a signing error
                        // instead of success.
                        getEnvelopeSetLiveDataWrapperException(
                            DSSigningException("Envelope contains no recipients")
                        )
                    }
                },
                    { throwable: Throwable? ->
                        DSMLog.e(
                            TAG, "Error loading envelope", throwable!!
                        )
                        // The original throwable is only logged; observers get a fixed message
                        // whatever the cause, so a network failure and a missing record both read
                        // "No envelope found".
                        getEnvelopeSetLiveDataWrapperException(
                            DSSigningException("No envelope found")
                        )
                    })
        } else {
            // The repository supplied no Single, so there is nothing to subscribe to.
            getEnvelopeSetLiveDataWrapperException(DSSigningException("Unable to load envelope"))
        }
    }

    /**
     * Narrows the star-projected LiveData to DSEnvelope data and DSSigningException errors; every
     * getEnvelope state passes through here.
     */
    private fun getEnvelopeSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<DSEnvelope, DSSigningException>) {
        getEnvelopeLiveDataWrapper.value = wrapperValue
    }

    /**
     * ERROR wrapper: data is null and the exception is set.
     */
    private fun getEnvelopeSetLiveDataWrapperException(throwable: DSSigningException) {
        getEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Accepts null, but getEnvelope passes only envelopes it has already checked for recipients.
     */
    private fun getEnvelopeSetLiveDataWrapperSuccessValue(dsEnvelope: DSEnvelope?) {
        getEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                dsEnvelope,
                null
            )
        )
    }

    /**
     * One LiveData serves both delete overloads, so observers cannot tell which overload produced
     * a value.
     */
    private fun initDeleteCachedEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Removes an already loaded envelope from the cache; SUCCESS carries the id the repository
     * emits. Stream errors become code "22" with the cause's message, and a null Single becomes
     * code "23" with a fixed database message.
     */
    @SuppressLint("CheckResult")
    fun deleteCachedEnvelope(envelope: DSEnvelope) {
        // When reached from the id overload this is the second LOADING, so observers may see
        // LOADING, LOADING, then the outcome.
        deleteCachedEnvelopeSetLiveDataWrapperLoading()
        // A null return is reported as a database access error in the else branch.
        val single = envelopeRepository.deleteCachedEnvelopeSingle(envelope)
        if (single != null) {
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { envelopeId: String ->
                        deleteCachedEnvelopeSetLiveDataWrapperSuccessValue(
                            envelopeId
                        )
                    },
                    { e: Throwable? ->
                        DSMLog.e(TAG, e!!)
                        // Keeps the cause's message, unlike getEnvelope, so the repository's error
                        // text reaches observers.
                        deleteCachedEnvelopeSetLiveDataWrapperException(
                            DSEnvelopeException("22", e.message)
                        )
                    })
        } else {
            deleteCachedEnvelopeSetLiveDataWrapperException(
                DSEnvelopeException("23", "Error in accessing DB")
            )
        }
    }

    /**
     * Deletes by id in two steps: look up the cached envelope, then hand it to the envelope
     * overload, which posts the final state. A failed lookup reports code "22" and a null lookup
     * Single reports code "23", the same codes the second step uses, so an observer cannot tell
     * which step failed.
     */
    @SuppressLint("CheckResult")
    fun deleteCachedEnvelope(envelopeId: String) {
        deleteCachedEnvelopeSetLiveDataWrapperLoading()
        // Called with only the id, so the repository's default values for its other parameters
        // apply.
        val single = envelopeRepository.getCachedEnvelopeSingle(envelopeId)
        if (single != null) {
            // The cached envelope is loaded first and then removed through the envelope overload
            single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { envelope: DSEnvelope ->
                        deleteCachedEnvelope(envelope)
                    },
                    { e: Throwable? ->
                        DSMLog.e(TAG, e!!)
                        // Lookup failed; no delete was attempted.
                        deleteCachedEnvelopeSetLiveDataWrapperException(
                            DSEnvelopeException("22", e.message)
                        )
                    })
        } else {
            deleteCachedEnvelopeSetLiveDataWrapperException(
                DSEnvelopeException("23", "Error in accessing DB")
            )
        }
    }

    /**
     * Replaces any earlier SUCCESS id or error on the shared delete LiveData.
     */
    private fun deleteCachedEnvelopeSetLiveDataWrapperLoading() {
        deleteCachedEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * The data is the id emitted by the repository's delete Single.
     */
    private fun deleteCachedEnvelopeSetLiveDataWrapperSuccessValue(envelopeId: String?) {
        deleteCachedEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                envelopeId,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun deleteCachedEnvelopeSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        deleteCachedEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Data is typed String? to match the nullable id the success setter accepts.
     */
    private fun deleteCachedEnvelopeSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<String?, DSEnvelopeException>) {
        deleteCachedEnvelopeLiveDataWrapper.value =
            wrapperValue
    }

    /**
     * Starts without a value until cacheEnvelope is first called.
     */
    private fun initCacheEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Writes an envelope to the cache; SUCCESS carries the emitted id. Any error becomes a
     * DSEnvelopeException with code "17" and the cause's message, and nothing is logged.
     */
    @SuppressLint("CheckResult")
    fun cacheEnvelope(envelope: DSEnvelope) {
        cacheEnvelopeSetLiveDataWrapperLoading()
        val single = envelopeRepository.getCacheEnvelopeSingle(envelope)
        // The repository's Single is subscribed directly, with no null branch as in the delete
        // paths.
        single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { envelopeId: String ->
                    cacheEnvelopeSetLiveDataWrapperSuccessValue(
                        envelopeId
                    )
                },
                { e: Throwable ->
                    cacheEnvelopeSetLiveDataWrapperException(
                        DSEnvelopeException("17",
                            e.message)
                    )
                })
    }

    /**
     * Set synchronously, before the cache write is subscribed.
     */
    private fun cacheEnvelopeSetLiveDataWrapperLoading() {
        cacheEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * The data is the id emitted by the repository's cache Single.
     */
    private fun cacheEnvelopeSetLiveDataWrapperSuccessValue(envelopeId: String?) {
        cacheEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                envelopeId,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun cacheEnvelopeSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        cacheEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Unlike the delete LiveData, this one is typed with non-null String data.
     */
    private fun cacheEnvelopeSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<String, DSEnvelopeException>) {
        cacheEnvelopeLiveDataWrapper.value =
            wrapperValue
    }

    /**
     * Starts without a value until fetchEnvelope is first called.
     */
    private fun initFetchEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Fetches by id and publishes the returned Envelope model as is, with no recipient check like
     * getEnvelope's. Every error, whatever its type, becomes a DSEnvelopeException with code "401"
     * and the cause's message, so a DSEnvelopeException from the repository is wrapped instead of
     * passed through as the signature methods do.
     */
    @SuppressLint("CheckResult")
    fun fetchEnvelope(envelopeId: String) {
        fetchEnvelopeSetLiveDataWrapperLoading()
        envelopeRepository.fetchEnvelopeSingle(envelopeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelope: Envelope? ->
                fetchEnvelopeSetLiveDataWrapperSuccessValue(
                    envelope
                )
            },
                { e: Throwable ->
                    fetchEnvelopeSetLiveDataWrapperException(
                        DSEnvelopeException("401",
                            e.message)
                    )
                })
    }

    /**
     * The out projection accepts any wrapper whose data type is Envelope? or a subtype of it.
     */
    private fun fetchEnvelopeSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<out Envelope?, DSEnvelopeException>) {
        fetchEnvelopeLiveDataWrapper.value = wrapperValue
    }


    /**
     * Set synchronously, before the fetch is subscribed.
     */
    private fun fetchEnvelopeSetLiveDataWrapperLoading() {
        fetchEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Typed nullable to match the subscriber's parameter type.
     */
    private fun fetchEnvelopeSetLiveDataWrapperSuccessValue(envelope: Envelope?) {
        fetchEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                envelope,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun fetchEnvelopeSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        fetchEnvelopeSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Starts without a value until createEnvelopeFromTemplate is first called.
     */
    private fun initCreateEnvelopeFromTemplateLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Creates an envelope from a template; SUCCESS carries the whole create response. Errors of
     * any type are wrapped in a DSTemplateException that keeps only the cause's message.
     */
    @SuppressLint("CheckResult")
    fun createEnvelopeFromTemplate(templateId: String, envelope: DSEnvelope) {
        createEnvelopeFromTemplateSetLiveDataWrapperLoading()
        // Builds its own EnvelopeRepository instead of reading the envelopeRepository field, so
        // assigning that field does not change the repository used here.
        EnvelopeRepository()
            .createEnvelopeFromTemplateSingle(templateId, envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { envelopeCreateResponse: EnvelopeCreateResponse ->
                    createEnvelopeFromTemplateSetLiveDataWrapperSuccessValue(
                        envelopeCreateResponse
                    )
                },
                { e: Throwable ->
                    createEnvelopeFromTemplateSetLiveDataWrapperException(
                        DSTemplateException(e.message)
                    )
                })
    }

    /**
     * Set synchronously, before the template request is subscribed.
     */
    private fun createEnvelopeFromTemplateSetLiveDataWrapperLoading() {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Non-null parameter, so a SUCCESS from this LiveData always carries a response.
     */
    private fun createEnvelopeFromTemplateSetLiveDataWrapperSuccessValue(envelopeCreateResponse: EnvelopeCreateResponse) {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                envelopeCreateResponse,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSTemplateException is set.
     */
    private fun createEnvelopeFromTemplateSetLiveDataWrapperException(throwable: DSTemplateException) {
        createEnvelopeFromTemplateSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Narrows the LiveData to EnvelopeCreateResponse data and DSTemplateException errors.
     */
    private fun createEnvelopeFromTemplateSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<EnvelopeCreateResponse, DSTemplateException>) {
        createEnvelopeFromTemplateLiveDataWrapper
            .value = wrapperValue
    }

    /**
     * Starts without a value until setRecipientSignature is first called.
     */
    private fun initSetRecipientSignatureLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * The payload of a successful upload is always null; observers read only the status. Any
     * failure moves the wrapper to ERROR.
     */
    @SuppressLint("CheckResult")
    fun setRecipientSignature(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ) {
        // Set synchronously, before the upload is subscribed.
        setRecipientSignatureSetLiveDataWrapperLoading()
        // The repository returns a Completable, so only completion or error can be reported.
        envelopeRepository
            .setRecipientSignature(envelopeId, recipientId, image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableCompletableObserver() {
                // Runs on the main thread because of observeOn, which setValue requires.
                override fun onComplete() {
                    setRecipientSignatureSetLiveDataWrapperSuccessValue(null)
                }

                override fun onError(exception: Throwable) {
                    // SDK exceptions keep their own code and message; any other throwable is
                    // wrapped with code "401". Example: a DSEnvelopeException with code "22"
                    // arrives unchanged, while an IOException("timeout") becomes code "401" with
                    // message "timeout".
                    if (exception is DSEnvelopeException) {
                        setRecipientSignatureSetLiveDataWrapperException(exception)
                    } else {
                        setRecipientSignatureSetLiveDataWrapperException(
                            DSEnvelopeException("401", exception.message)
                        )
                    }
                }
            })
    }

    /**
     * Replaces any earlier upload outcome before the new upload starts.
     */
    private fun setRecipientSignatureSetLiveDataWrapperLoading() {
        setRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Typed Unit? so onComplete can pass null.
     */
    private fun setRecipientSignatureSetLiveDataWrapperSuccessValue(unit: Unit?) {
        setRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                unit,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun setRecipientSignatureSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        setRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Narrows the LiveData to Unit data and DSEnvelopeException errors.
     */
    private fun setRecipientSignatureSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<Unit, DSEnvelopeException>) {
        setRecipientSignatureLiveDataWrapper.value =
            wrapperValue
    }

    /**
     * Backs getRecipientDSSignatureLiveDataWrapper despite the differing name; starts without a
     * value.
     */
    private fun initGetRecipientSignatureLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Reads a recipient's stored signature. typeDS is not sent to the repository; it is only
     * paired with the result, so observers of this one LiveData can see which kind was requested.
     */
    @SuppressLint("CheckResult")
    fun getRecipientSignature(
        envelopeId: String,
        recipientId: String,
        typeDS: DSSignatureType
    ) {
        getRecipientSignatureSetLiveDataWrapperLoading()
        // Errors use a safe cast: a DSEnvelopeException passes through, while anything else,
        // including null, becomes code "401" with the cause's message, which is null when the
        // throwable itself is null.
        envelopeRepository
            .getRecipientSignature(envelopeId, recipientId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userSignature: UserSignature ->
                getRecipientSignatureSetLiveDataWrapperSuccessValue(
                    Pair(
                        typeDS,
                        userSignature
                    )
                )
            },
                { e: Throwable? ->
                    getRecipientSignatureSetLiveDataWrapperException(
                        e as? DSEnvelopeException ?: DSEnvelopeException("401", e?.message)
                    )
                })
    }

    /**
     * Set synchronously, before the repository call is subscribed.
     */
    private fun getRecipientSignatureSetLiveDataWrapperLoading() {
        getRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * first is the requested type and second is the repository's UserSignature.
     */
    private fun getRecipientSignatureSetLiveDataWrapperSuccessValue(typedSignature: Pair<DSSignatureType, UserSignature>?) {
        getRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                typedSignature,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun getRecipientSignatureSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        getRecipientSignatureSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * The out projection accepts wrappers whose data is the typed Pair or null.
     */
    private fun getRecipientSignatureSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<out Pair<DSSignatureType, UserSignature>?, DSEnvelopeException>) {
        getRecipientDSSignatureLiveDataWrapper.value =
            wrapperValue
    }

    /**
     * Starts without a value until setRecipientInitials is first called.
     */
    private fun initSetRecipientInitialsLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData()
    }

    /**
     * Same flow and error mapping as setRecipientSignature, but calls the repository's initials
     * upload and writes only to setRecipientInitialsLiveDataWrapper, so the two uploads are
     * observed separately.
     */
    @SuppressLint("CheckResult")
    fun setRecipientInitials(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ) {
        // Set synchronously, before the upload is subscribed.
        setRecipientInitialsSetLiveDataWrapperLoading()
        // A Completable again: completion maps to SUCCESS with null data.
        envelopeRepository
            .setRecipientInitials(envelopeId, recipientId, image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableCompletableObserver() {
                // Runs on the main thread because of observeOn, which setValue requires.
                override fun onComplete() {
                    setRecipientInitialsSetLiveDataWrapperSuccessValue(null)
                }

                override fun onError(exception: Throwable) {
                    // SDK exceptions pass through unchanged; other throwables are wrapped with
                    // code "401" and their message.
                    if (exception is DSEnvelopeException) {
                        setRecipientInitialsSetLiveDataWrapperException(exception)
                    } else {
                        setRecipientInitialsSetLiveDataWrapperException(
                            DSEnvelopeException("401", exception.message)
                        )
                    }
                }
            })
    }

    /**
     * Replaces any earlier initials upload outcome.
     */
    private fun setRecipientInitialsSetLiveDataWrapperLoading() {
        setRecipientInitialsSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Typed Unit? so onComplete can pass null.
     */
    private fun setRecipientInitialsSetLiveDataWrapperSuccessValue(unit: Unit?) {
        setRecipientInitialsSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                unit,
                null
            )
        )
    }

    /**
     * ERROR wrapper: data is null and the DSEnvelopeException is set.
     */
    private fun setRecipientInitialsSetLiveDataWrapperException(throwable: DSEnvelopeException) {
        setRecipientInitialsSetLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Narrows the initials LiveData to Unit data and DSEnvelopeException errors.
     */
    private fun setRecipientInitialsSetLiveDataWrapperValue(wrapperValue: DSMLiveDataWrapper<Unit, DSEnvelopeException>) {
        setRecipientInitialsLiveDataWrapper.value =
            wrapperValue
    }
}
