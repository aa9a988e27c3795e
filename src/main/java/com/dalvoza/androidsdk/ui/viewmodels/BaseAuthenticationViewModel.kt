/*
 * Runs the network calls that finish a user's sign-in: an account's consumer disclosure is fetched
 * and saved to the database, and its settings are fetched and stored in shared preferences. Once
 * the settings arrive, the user is reported through the inherited LiveData setters, either at once
 * or after the user's default signature and initials images have been downloaded into the secure
 * store. Every subscription is added to the composite disposable bag from BaseViewModel, so
 * clearing the view model disposes whatever is still running. Settings failures are reported as
 * DSAuthenticationException, while signature download failures still report the user as success.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import io.reactivex.android.schedulers.AndroidSchedulers
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.ConsumerDisclosureRepository
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.UserSignatureService
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.esign.model.AccountSettingsInformation
import com.dalvoza.esign.model.ConsumerDisclosure
import com.dalvoza.esign.model.UserSignaturesInformation
import okhttp3.ResponseBody
import io.reactivex.SingleObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Abstract class encapsulates APIs and helper methods required
 * for user authentication.
 *
 * This is an abstract class. Hence, it should be extended
 * by concrete implementations.
 *
 * @param accountService an instance of type [AccountService]
 * @param sharedPreferences an instance of type [DSISharedPreferences]
 */
internal abstract class BaseAuthenticationViewModel(
    private val accountService: AccountService,
    private val sharedPreferences: DSISharedPreferences
) : BaseViewModel<DSUser, DSAuthenticationException>(), IDisposableHandler {

    /**
     * Both the signature list and the two image downloads in getUserSignature go through this
     * instance, and it can be reassigned because it is a var.
     */
    internal var userSignatureService: UserSignatureService = UserSignatureService()

    /**
     * Retrieve the user consumer disclosure text
     *
     * @param user an instance of type [DSUser]
     */
    internal fun getConsumerDisclosure(user: DSUser) {
        // The catch only sees exceptions thrown while the call is built and subscribed; errors
        // emitted later arrive in the observer's error lambda.
        try {
            // Make API call to get the consumer disclosure for the given account
            val consumerDisclosureSingle = accountService.getAccountConsumerDisclosure(user.accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.trampoline())
            // The error lambda only logs, so a failed disclosure fetch never changes the LiveData
            // state that observers of this view model see.
            val observer = ConsumerSingleObserver(
                { disclosure: ConsumerDisclosure ->

                    // Save the API response in DB
                    ConsumerDisclosureRepository().saveConsumerDisclosureToDb(disclosure)
                },
                { throwable: Throwable ->
                    DSMLog.e(TAG, "exception in fetching consumer disclosure ${throwable.message}", throwable)
                }
            )
            consumerDisclosureSingle.subscribe(observer)
            // ConsumerSingleObserver is itself a Disposable, so the same object that was
            // subscribed is put in the bag and disposed by onCleared if still pending.
            addDisposableToCompositeDisposable(observer)
        } catch (exception: DSAuthenticationException) {
            DSMLog.e(
                TAG, "exception in fetching consumer disclosure ${exception.message}", exception
            )
        }
    }

    /**
     * Get account settings
     *
     * @param user an instance of type [DSUser]
     */
    internal fun getSettings(user: DSUser) {
        try {
            // Make API call to get account settings
            val accountSettingsSingle = accountService.getAccountSettings(user.accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Because of observeOn(mainThread) above, both lambdas and the LiveData updates they
            // make run on the Android main thread.
            val observer = ConsumerSingleObserver(
                { accountSettingsInformation: AccountSettingsInformation ->
                    // Update the setting result in shared preference
                    sharedPreferences.storeAccountSettingsValues(accountSettingsInformation)
                    val context = DSMCore.getInstance().context
                    // The flag is read through a new DSISharedPreferences built from the core
                    // context, right after the settings were stored through the injected instance.
                    if (DSISharedPreferences(context).getEnablePreConfiguredSignatureInOfflineSigning()) {
                        // With the flag on, success is not reported here; getUserSignature reports
                        // it once its download chain ends, whether it succeeds or fails.
                        getUserSignature(user)
                    } else {
                        setLiveDataWrapperSuccessValue(user)
                    }
                },
                { throwable: Throwable ->
                    DSMLog.e(TAG, "Error in GetSettings: ${throwable.message}")
                    // Only the message of the original throwable is carried into the new
                    // DSAuthenticationException.
                    setLiveDataWrapperException(DSAuthenticationException(throwable.message))
                }
            )
            accountSettingsSingle.subscribe(observer)
            addDisposableToCompositeDisposable(observer)
        } catch (exception: DSAuthenticationException) {
            DSMLog.e(TAG, "Error in GetSettings: ${exception.message}")
            setLiveDataWrapperException(DSAuthenticationException(exception.message))
        }
    }

    /**
     * Downloads the signature and initials images of the user's default signature
     * into the secure store, then reports the user as success either way.
     *
     * @param user an instance of type [DSUser]
     */
    private fun getUserSignature(user: DSUser) {

        // The requests run in sequence. The first default signature is the first entry whose
        // isDefault equals the string "true". Its signature image is then fetched and stored, and
        // only then is its initials image requested. That initials response is the value the outer
        // observer receives.
        val userSignatures = userSignatureService.getUserSignatures(user.accountId, user.userId)
        userSignatures.flatMap(
            { userSignaturesInformation: UserSignaturesInformation ->
                userSignaturesInformation.userSignatures
                    ?.filter { userSignature -> userSignature.isDefault == "true" }
                    ?.firstOrNull()
                    ?.let { selectedUserSignature ->
                        userSignatureService.getUserSignatureImage(
                                user.accountId,
                                user.userId,
                                "signature_image",
                                selectedUserSignature.signatureId
                            ).flatMap(
                            { signatureImage: ResponseBody ->
                                val secureStore = DSMCore.getInstance().secureStore
                                // If bytes() returns null or the secure store is null, nothing is
                                // saved under "UserSignature", but the chain still goes on to the
                                // initials request.
                                signatureImage.bytes()?.let { bytes ->
                                    secureStore?.setData("UserSignature", bytes)
                                }
                                userSignatureService.getUserSignatureImage(
                                    user.accountId,
                                    user.userId,
                                    "initials_image",
                                    selectedUserSignature.signatureId
                                )
                            }
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.trampoline())
                    }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ResponseBody> {
                // This holds the disposable given in onSubscribe so each terminal callback can
                // take it out of the bag afterwards.
                var userSignatureDisposable: io.reactivex.disposables.Disposable? = null

                override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                    userSignatureDisposable = disposable
                    addDisposableToCompositeDisposable(disposable)
                }

                override fun onError(exception: Throwable) {
                    // The finished subscription is taken out of the bag, so it does not stay there
                    // until onCleared.
                    userSignatureDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                    DSMLog.d(TAG, exception)
                    // A failure at any step, whether listing, signature image or initials image,
                    // still reports the user as success, so a missing signature never blocks
                    // sign-in.
                    setLiveDataWrapperSuccessValue(user)
                }

                override fun onSuccess(responseBody: ResponseBody) {
                    userSignatureDisposable?.let { removeDisposableFromCompositeDisposable(it) }
                    val secureStore = DSMCore.getInstance().secureStore
                    // The initials bytes are stored before success is set, so observers that react
                    // to success can already read both entries when a download succeeded.
                    responseBody.bytes()?.let { bytes ->
                        secureStore?.setData("UserInitials", bytes)
                    }
                    setLiveDataWrapperSuccessValue(user)
                }
            })
    }

    companion object {
        /**
         * This log tag is shared by every DSMLog call in this class.
         */
        private const val TAG = "BaseAuthenticationViewModel"
    }
}
