package com.dalvoza.androidsdk.delegates

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.domain.rest.service.LegacyAuthenticationService
import com.dalvoza.androidsdk.domain.rest.service.UserSignatureService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.listeners.DSGetAccountSettingsListener
import com.dalvoza.androidsdk.listeners.DSGetConsumerDisclosureListener
import com.dalvoza.androidsdk.listeners.DSLogoutListener
import com.dalvoza.androidsdk.ui.activities.LoginActivity
import com.dalvoza.androidsdk.ui.activities.SwitchAccountActivity
import com.dalvoza.androidsdk.util.Utils
import com.dalvoza.esign.model.LoginAccount
import com.dalvoza.esign.model.LoginInformation
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Authentication APIs for the SDK
 */
class DSAuthenticationDelegate : DSBaseDelegate(), IDisposableHandler by CompositeDisposableHandler() {

    /**
     * Client's internal authentication listener
     */
    var authenticationListener: DSAuthenticationListener? = null
        set(value) {
            // Mirrored into DSMDomain so the domain layer reports to the same listener.
            field = value
            DSMDomain.getInstance().authenticationListener = field
        }

    /**
     * Proxy authentication listener
     */
    internal var proxyAuthenticationListener: DSAuthenticationListener? = null
        /**
         * Private so that only init assigns it. The value is mirrored into DSMDomain as well.
         */
        private set(value) {
            field = value
            DSMDomain.getInstance().proxyAuthenticationListener = field
        }

    /**
     * Initialize the delegate and set the proxy authentication listener
     */
    init {
        proxyAuthenticationListener = object : DSAuthenticationListener {
            override fun onSuccess(user: DSUser) {
                // Disposes every subscription this delegate holds, including any still in flight,
                // before the result is handed on. The login flow is finished once either callback
                // runs.
                clearAllDisposables()
                val authListener = authenticationListener
                val telemetryMap = hashMapOf<String, String>()
                var authUser: AuthUser? = null
                try {
                    authUser = AuthUtils.getAuthUser()
                } catch (e: Exception){}
                telemetryMap["auth_success"] = Status.YES.state

                // accessTokenExpiryTime is compared with currentTimeMillis, so it is in
                // milliseconds. Integer division gives whole seconds: an expiry 90,500 ms ahead is
                // recorded as "90".
                authUser?.authSession?.accessTokenExpiryTime?.toLong()?.let {
                    // An expired token, or a missing auth user when getAuthUser throws above,
                    // leaves time_to_live out of the map instead of recording zero or a negative
                    // value.
                    if (it > System.currentTimeMillis()) {
                        val timeLeftFromExpiry =
                            (it - System.currentTimeMillis()) / 1000
                        telemetryMap["time_to_live"] =
                            timeLeftFromExpiry.toString()
                    }
                }

                telemetryMap["called_user_info_api"] = Status.YES.state

                telemetryMap["clear_cache_flag"] =
                    if (DocuSign.getInstance().getClearCachedData()) {
                        Status.YES.state
                    } else {
                        Status.NO.state
                    }

                DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
                    category = TelemetryEventCategory.AUTHENTICATION.category,
                    event = TelemetryEventCategory.AUTHENTICATION.event,
                    dataMap = telemetryMap
                )
                authListener?.onSuccess(user)
            }

            override fun onError(exception: DSAuthenticationException) {
                clearAllDisposables()
                val authListener = authenticationListener
                val telemetryMap = hashMapOf<String, String>()
                telemetryMap["auth_success"] = Status.NO.state

                telemetryMap["clear_cache_flag"] =
                    if (DocuSign.getInstance().getClearCachedData()) {
                        Status.YES.state
                    } else {
                        Status.NO.state
                    }

                // A null message is stored as an empty string, so the map holds only non-null
                // values.
                telemetryMap["error_reason"] = exception.message ?: ""

                DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
                    category = TelemetryEventCategory.AUTHENTICATION.category,
                    event = TelemetryEventCategory.AUTHENTICATION.event,
                    dataMap = telemetryMap
                )
                authListener?.onError(exception)
            }
        }
    }

    /**
     * Login API which starts the WebView using the DocuSign OAuth2 URL
     * @param resultCode           Result code to be used in the `onActivityResult` method
     * @param context              Application or Activity context
     * @param authenticationListener Client's authentication listener
     * @param email                Email to prefill in the login screen
     * @param accountId            Account to be used after login
     */
    @JvmOverloads
    fun login(
        resultCode: Int,
        context: Context,
        authenticationListener: DSAuthenticationListener?,
        email: String? = null,
        accountId: String? = null
    ) {
        // Each anonymous object's enclosing class and method give this class's simple name and
        // this method's name for the monitoring agent.
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        DSISharedPreferences(context).setAuthNeeded(true)
        // The offset is in milliseconds: 1,800,000 ms is 30 minutes. Token-based login uses 60,000
        // ms (one minute) instead.
        AuthInfo.setTokenExpiryOffset(1800000L)

        try {
            // Assigned before the session check, so the proxy forwards even the immediate success
            // to this listener.
            this.authenticationListener = authenticationListener
            val authUser = AuthUtils.getAuthUser()

            // If user is null, go to the catch block and start login activity
            // If user is not null, ensure access token is still valid
            if (AuthUtils.hasValidAndActiveSession(authUser)) {
                // With a valid session, no LoginActivity is started and success is reported
                // synchronously.
                proxyAuthenticationListener?.onSuccess(authUser.user)
                return
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(
                TAG,
                "No logged in user or invalid access token"
            )
        }

        // This check comes after the cached-session shortcut. A still-valid session therefore
        // succeeds even when no client ID or redirect URI is configured.
        if (DocuSign.getInstance().getOauthClientId().isNullOrEmpty() || DocuSign.getInstance()
                .getRedirectUri().isNullOrEmpty()
        ) {
            val exception =
                DSAuthenticationException("Client ID and Redirect URI cannot be null.")
            DSMLog.e(
                TAG,
                "Cannot start login activity without client id and redirect URI",
                exception
            )
            proxyAuthenticationListener?.onError(exception)
            return
        }

        // A client secret is required only when the integrator key equals the OAuth client ID,
        // compared ignoring case.
        if (!DocuSign.getInstance().getIntegratorKey().isNullOrEmpty()
            && DocuSign.getInstance().getIntegratorKey().equals(
                DocuSign.getInstance().getOauthClientId(), true
            )
            && DocuSign.getInstance().getClientSecret().isNullOrEmpty()
        ) {
            val exception =
                DSAuthenticationException("Client Secret cannot be null.")
            DSMLog.e(
                TAG,
                "Cannot start login activity without client secret",
                exception
            )
            proxyAuthenticationListener?.onError(exception)
            return
        }

        val loginIntent = Intent(
            context,
            LoginActivity::class.java
        ).putExtra("email", email)
            .putExtra("userAccountID", accountId)

        // Only an Activity can start for a result. For any other context, resultCode is not used.
        if (context is Activity) {
            context.startActivityForResult(loginIntent, resultCode)
        } else {
            context.startActivity(loginIntent)
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Login API which accepts a set of tokens
     * @param accessToken          Access token from OAuth2 process
     * @param refreshToken         Refresh token from OAuth2 process
     * @param expiresIn            Lifetime of access token
     * @param context              Application or Activity context
     * @param authenticationListener Client's authentication listener
     * @param accountId            Account to be used after login
     */
    fun login(accessToken: String,
       refreshToken: String?,
       expiresIn: Int,
       context: Context,
       authenticationListener: DSAuthenticationListener,
        accountId: String? = null)
    {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        DSISharedPreferences(context).setAuthNeeded(true)
        // 60,000 ms is a one-minute expiry offset, shorter than the 30 minutes used by the web and
        // legacy logins.
        AuthInfo.setTokenExpiryOffset(60000L)
        this.authenticationListener = authenticationListener
        try {
            val authUser = AuthUtils.getAuthUser()

            // If user is null, go to the catch block and log in with the access token
            // If user is not null, ensure access token is still valid
            if (AuthUtils.hasValidAndActiveSession(authUser)) {
                proxyAuthenticationListener?.onSuccess(authUser.user)
                return
            }
            val userInfo = AuthUtils.getUserInfo(context)

            // If the user and its UserInfo are cached, store the new session without a UserInfo call
            if (!DocuSign.getInstance()
                    .getClearCachedData() && isAuthUserNotEmpty(authUser) && userInfo != null
            ) {
                val authSession = AuthSession(
                    accessToken, refreshToken, AuthUtils.getNormalizedExpiryTime(expiresIn), null
                )
                AuthUtils.setAuthSession(authSession)
                // Keeps the stored user and restBaseUrl and swaps in the new session. The cached
                // identity and endpoint stay in use.
                val newAuthUser = AuthUser(
                    authUser.user,
                    authSession,
                    authUser.restBaseUrl
                )
                try {
                    AuthUtils.setUserInfoAndAuthUser(context, newAuthUser, userInfo)
                    val telemetryMap = hashMapOf<String, String>()
                    telemetryMap["auth_success"] =
                        Status.YES.state
                    // Records the lifetime passed in by the caller, not a value derived from the
                    // clock as in the proxy.
                    telemetryMap["time_to_live"] =
                        expiresIn.toString()
                    telemetryMap["called_user_info_api"] =
                        Status.NO.state
                    telemetryMap["clear_cache_flag"] =
                        if (DocuSign.getInstance()
                                .getClearCachedData()
                        ) {
                            Status.YES.state
                        } else {
                            Status.NO.state
                        }
                    DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                        category = TelemetryEventCategory.AUTHENTICATION.category,
                        event = TelemetryEventCategory.AUTHENTICATION.event,
                        dataMap = telemetryMap
                    )
                    // This calls the client listener directly and skips the proxy, so
                    // clearAllDisposables does not run and the proxy's telemetry is not recorded.
                    // The telemetry above takes its place and marks called_user_info_api as NO.
                    authenticationListener.onSuccess(authUser.user)
                    return
                } catch (e: DSAuthenticationException) {
                    DSMLog.e(
                        TAG,
                        "Error while storing UserInfo and AuthUser in login without UserInfo call"
                    )
                }
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(
                TAG,
                "No logged in user or invalid access token"
            )
        }

        // The proxy listener is only assigned in init and its setter is private, so it is never
        // null here. Going through the proxy means success or failure records telemetry and clears
        // pending subscriptions before the client listener is called.
        loginWithAccessToken(
            accessToken,
            refreshToken,
            expiresIn,
            context,
            proxyAuthenticationListener!!,
            accountId
        )

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Checks if a different account has been logged in before. If so, and clear cached data flag
     * is `true`, clears the db/secure store cache and then stores the new user info/auth user.
     * If clear cached data flag is false, sends an error.
     *
     * If there is no previous user, or it is the same account, stores the new user info/auth user.
     * @param context             Application or Activity context
     * @param authUser            AuthUser value associated with this user
     * @param userInfo            New user info being logged in with
     * @param loginAccounts       Legacy login accounts being logged in with
     */
    private fun checkForPreviousUserInfo(
        context: Context,
        authUser: AuthUser,
        userInfo: UserInfo?,
        loginAccounts: List<LoginAccount>?,
        authenticationListener: DSAuthenticationListener?) {
        var previousUserInfo: AuthUser? = null
        try {
            previousUserInfo = AuthUtils.getAuthUser()
        } catch (e: DSAuthenticationException) {
        }
        // The first branch runs when there is no stored user, or when the stored account ID
        // matches the new one ignoring case. Only a different account reaches the else branch.
        when (true) {
            (previousUserInfo == null),
            (previousUserInfo?.user?.accountId.equals(authUser.user.accountId, true)) -> {
                storeAuthUser(
                    context,
                    authUser,
                    userInfo,
                    loginAccounts,
                    authenticationListener
                )
            }
            else -> {
                // Replacing one account with another requires the clear-cached-data flag. Without
                // it, nothing is cleared or stored and the proxy reports an error.
                if (DocuSign.getInstance().getClearCachedData()) {
                    if (DSMDomain.getInstance().docusignDb != null) {
                        // The database clear runs on the io scheduler. The cached user data is
                        // cleared and the new user stored only after it completes, on the main
                        // thread, so the new user is written after all the clearing steps.
                        val disposable = Completable.fromCallable {
                            DSMDomain.getInstance().docusignDb?.clearAllData()
                        }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                clearCachedUserData(context, null)
                                storeAuthUser(
                                    context,
                                    authUser,
                                    userInfo,
                                    loginAccounts,
                                    authenticationListener
                                )
                            }, { throwable ->
                                authenticationListener?.onError(
                                    DSAuthenticationException(throwable.message)
                                )
                            })
                        addDisposableToCompositeDisposable(disposable)
                    } else {
                        // With no database, only the secure store is cleared. clearCachedUserData
                        // is not called on this path.
                        DSMCore.getInstance().secureStore?.clearData()
                        storeAuthUser(
                            context,
                            authUser,
                            userInfo,
                            loginAccounts,
                            authenticationListener
                        )
                    }
                } else {
                    proxyAuthenticationListener?.onError(
                        DSAuthenticationException(
                            "Error in Authentication. In order to log in with a " +
                            "new account, set setClearCachedData to true on an instance of " +
                            "DocuSign class."
                        )
                    )
                }
            }
        }
    }

    /**
     * Clear all cached data
     */
    fun clearCachedUserData(context: Context, logoutListener: DSLogoutListener?) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        AuthUtils.clearCachedUserData()
        logoutListener?.onSuccess()

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Clears the auth session object and then the cached user data
     * @param context         Application or Activity Context
     * @param logoutListener  Client's DSLogoutListener object
     */
    private fun clearAuthSessionAndCachedUserData(
        context: Context, logoutListener: DSLogoutListener?) {
        AuthInfo.setAuthSession(null)

        clearCachedUserData(context, logoutListener)
    }

    /**
     * Clear all session data so that the user will need to re-login
     */
    private fun clearUserSessionData(context: Context, logoutListener: DSLogoutListener?) {
        // On a partial logout, the stored user record is kept with its tokens and API password
        // nulled. The user must log in again, but the identity stays cached.
        try {
            // Clears the tokens of the stored auth session
            val authUser = AuthUtils.getAuthUser()
            val authSession = authUser.authSession
            authSession.accessToken = null
            authSession.refreshToken = null
            authSession.apiPassword = null
            AuthUtils.setAuthUser(authUser, true)
        } catch (e: Exception) {
            //Do nothing
        }

        // Cleared even when the stored update above failed, so in-memory tokens never outlive a
        // logout.
        AuthInfo.setAuthSession(null)

        // Cookies are cleared so the next web login does not start with this session's cookies.
        DSMUtils.clearWebViewCookies()
        logoutListener?.onSuccess()
    }

    /**
     * Gets the logged in DSUser and uses its account to get the Account settings.
     * @param context                   Application or Activity Context
     * @param authenticationListener    Client's DSAuthenticationListener object
     * @param fetchAccountSettingsListener  Client's DSGetAccountSettingsListener object,
     *                                      which returns the account settings information
     */
    private fun getAccountSettings(
        context: Context,
        authenticationListener: DSAuthenticationListener?,
        fetchAccountSettingsListener: DSGetAccountSettingsListener? = null
    ) {
        var userInfo: DSUser? = null

        try {
            // getAuthUser throws when no user is stored. Only the settings listener hears about
            // it, and the authentication listener is never called on this path.
            userInfo = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
            fetchAccountSettingsListener?.onError(
                "Failed to load settings as part of login " + e.message
            )
            return
        }

        val disposable = AccountService().getAccountSettings(
            id = userInfo.accountId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ accountSettings ->
                fetchAccountSettingsListener?.onSuccess(accountSettings)
                // The settings listener is notified first, then the authentication listener.
                authenticationListener?.onSuccess(userInfo)
            }, { throwable ->
                fetchAccountSettingsListener?.onError(throwable.message)
                authenticationListener?.onError(DSAuthenticationException(throwable.message))
            })
        addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Fetches Data Security OBO/Consumer Disclosure for the current user
     */
    private fun getConsumerDisclosure(
        context: Context,
        consumerDisclosureListener: DSGetConsumerDisclosureListener? = null
    ) {
        var userInfo: DSUser? = null

        try {
            userInfo = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
            consumerDisclosureListener?.onError(
                "Error in fetching consumer disclosure " + e.message
            )
            return
        }

        // There is no observeOn here, so the listener is called on an io thread, not on the main
        // thread.
        val disposable = AccountService().getAccountConsumerDisclosure(
            id = userInfo.accountId
        ).subscribeOn(Schedulers.io())
            .subscribe({ consumerDisclosure ->
                consumerDisclosureListener?.onSuccess(consumerDisclosure)
            }, { throwable ->
                consumerDisclosureListener?.onError(
                    "Error in fetching consumer disclosure " + throwable.message
                )
            })
        addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Converts the LoginAccounts retrieved from the account/legacy API, into the UserInfo
     * object, and adds the AuthUser object to it, for future usage.
     * @param authUser        AuthUser to add as extra
     * @param loginAccounts   List of LoginAccount objects used to populate the UserInfo
     * @return UserInfo object that was created
     */
    private fun getUserInfoFromLegacyUserInfo(
        authUser: AuthUser, loginAccounts: List<LoginAccount>): UserInfo {
        val accounts = arrayListOf<Account>()

        loginAccounts.forEach {
            accounts.add(
                Account(
                    account_id = it.accountIdGuid,
                    is_default = it.isDefault?.toBoolean() ?: false,
                    account_name = it.name,
                    base_uri = DSMUtils.getBaseUrlFromLegacyBaseUrl(it.baseUrl)
                )
            )
        }

        // The legacy API supplies no subject, given, family or created values, so these are left
        // empty.
        return UserInfo(
            sub = "",
            name = authUser.user.name,
            given_name = "",
            family_name = "",
            created = "",
            email = authUser.user.email,
            accounts = accounts
        )
    }

    /**
     * Gets the user signature
     * @param userSignatureListener User signature listener
     * @param dsGetAccountSettingsListener Account settings listener
     */
    fun getUserSignature(
        userSignatureListener: DSAuthenticationListener?,
        dsGetAccountSettingsListener: DSGetAccountSettingsListener? = null
    ){
        var userInfo: DSUser? = null
        try {
            userInfo = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
            dsGetAccountSettingsListener?.onError(
                e.message
            )
            return
        }

        val userSignatures = UserSignatureService().getUserSignatures(userInfo.accountId, userInfo.userId)
        val disposable = userSignatures.flatMap {
            // Among several signatures marked exactly "true", the last one is used. With none,
            // last() throws and the error callbacks run.
            val userSignature = it.userSignatures?.filter{ it.isDefault=="true"}?.last()
            userSignature?.let {
                return@flatMap  UserSignatureService().getUserSignatureImage(userInfo.accountId, userInfo.userId,
                    "signature_image",
                    userSignature.signatureId).flatMap {
                    val dsmSecureStore = DSMCore.getInstance().secureStore
                    // Only the signature image bytes are written to the secure store, under
                    // "UserSignature". A null body writes nothing.
                    val signatureBytes = it.bytes()
                    if (signatureBytes != null) {
                        dsmSecureStore?.setData(key = "UserSignature", data = signatureBytes)
                    }
                    // Fetched with the same signature ID as the signature image.
                    UserSignatureService().getUserSignatureImage(userInfo.accountId, userInfo.userId,
                        "initials_image",
                        userSignature.signatureId)
                }.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
            }
            return@flatMap null
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                // The initials image body is closed so its connection is released.
                it?.close()
                // Success hands back the logged-in user, not the signature data.
                userSignatureListener?.onSuccess(userInfo)
            }, { throwable ->
                dsGetAccountSettingsListener?.onError(throwable.message)
                userSignatureListener?.onError(DSAuthenticationException(throwable.message))
            })
        addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Checks if AuthUser object with valid values is not empty
     * @param authUser  AuthUser object being checked
     * @return boolean checking if AuthUser object is not empty
     */
    private fun isAuthUserNotEmpty(authUser: AuthUser?): Boolean {
        // All four identity fields must be non-empty for a cached user to count.
        if (authUser == null) return false

        val user = authUser.user

        return user.userId.isNotEmpty() && user.accountId.isNotEmpty() &&
                user.name.isNotEmpty() && user.email.isNotEmpty()
    }

    /**
     * Calls the login logic with the new access token by retrieving the authenticated user.
     * If no user info is retrieved, an error is returned.
     * @param accessToken               access_token for authenticating the user
     * @param refreshToken              refresh_token used to refresh the access_token
     * @param expiresIn                 How long the tokens should be active
     * @param context                   Current Application or Activity Context
     * @param authenticationListener    Instance of ProxyAuthenticationListener
     *                                  (authenticationListener proxy) which allows for post processing
     *                                  once login is complete
     * @param accountId                 Account to be used after login
     */
    private fun loginWithAccessToken(
        accessToken: String,
        refreshToken: String?,
        expiresIn: Int,
        context: Context,
        authenticationListener: DSAuthenticationListener,
        accountId: String? = null) {
        // Set the AuthSession before the user info call
        val authSession: AuthSession = AuthSession(accessToken, refreshToken, AuthUtils.getNormalizedExpiryTime(expiresIn), null)
        AuthUtils.setAuthSession(authSession)
        val disposable = AuthenticationService().getUserInfoObservable(accessToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userInfo: UserInfo? ->
                    if (userInfo == null) {
                        DSMLog.e(
                            TAG,
                            "UserInfo is null"
                        )
                        authenticationListener.onError(
                            DSAuthenticationException(
                                "Unable to authenticate using provided access token"
                            )
                        )
                    } else {
                        checkForPreviousUserInfo(
                            context,
                            processUserInfo(userInfo, accountId),
                            userInfo,
                            null,
                            authenticationListener
                        )
                    }
                }
            ) { e: Throwable? ->
                DSMLog.e(TAG, e!!)
                authenticationListener.onError(
                    DSAuthenticationException(
                        "Unable to authenticate using provided access token"
                    )
                )
            }
        addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Login used the older base library methods for logging in using email/password
     * @param email                     Current Email address
     * @param password                  Current Password
     * @param host                      Host name
     * @param expiresInMillis           How long the tokens should be active
     * @param context                   Current Application or Activity Context
     * @param authenticationListener    Client's authentication listener
     * @param accountId                 Account to be used after login
     */
    internal fun login(
        email: String,
        password: String,
        host: String,
        expiresInMillis: Int?,
        context: Context,
        authenticationListener: DSAuthenticationListener?,
        accountId: String? = null,
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        DSISharedPreferences(context).setAuthNeeded(true)
        AuthInfo.setTokenExpiryOffset(1800000L)
        val site = Utils.getSite(host)

        //Same logic for if we already have a logged in user or not as `login(Activity)`
        try {
            this.authenticationListener = authenticationListener
            val authUser = AuthUtils.getAuthUser()

            if (site != null) {
                DocuSign.getInstance().telemetryDelegate.setSite(site)
            }

            val isValidAndActiveSession = AuthUtils.hasValidAndActiveSession(authUser)
            if (isValidAndActiveSession) {
                // Email is compared ignoring case. A different user with a live session gets an
                // error, and the session is not replaced.
                if (authUser.user.email.equals(email, true)) {
                    proxyAuthenticationListener?.onSuccess(authUser.user)
                } else {
                    proxyAuthenticationListener?.onError(
                        DSAuthenticationException(
                            "There is already a different user logged in."
                        )
                    )
                }
                return
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, "No logged in user or invalid access token")
        }
        // Set again because getAuthUser throws before the first setSite when no user is stored.
        if (site != null) {
            DocuSign.getInstance().telemetryDelegate.setSite(site)
        }

        try {
            val disposable =
                LegacyAuthenticationService().login(email, password, host)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { data: LoginInformation? ->
                            try {
                                val authUser = processLegacyUserInfo(
                                    loginInformation = data!!,
                                    expiresInMillis = expiresInMillis,
                                    accountId = accountId
                                )

                                checkForPreviousUserInfo(
                                    context, authUser, null, data.loginAccounts, proxyAuthenticationListener
                                )
                            } catch (e: DSAuthenticationException) {
                                DSMLog.e(
                                    TAG,
                                    "Error logging in with legacy methodology"
                                )
                                proxyAuthenticationListener?.onError(e)
                            }
                        }
                    ) { throwable: Throwable ->
                        proxyAuthenticationListener?.onError(
                            DSAuthenticationException(
                                throwable.message
                            )
                        )
                    }
            addDisposableToCompositeDisposable(disposable)
        } catch (e: Exception) {
            DSMLog.e(
                TAG,
                "Error logging in with legacy methodology",
                e
            )
            proxyAuthenticationListener?.onError(
                DSAuthenticationException(
                    e.message
                )
            )
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Process the LoginInformation received from the legacy login API and converts it to AuthUser
     * @param loginInformation  Legacy user's information
     * @param expiresInMillis   How long the auth tokens should last before needing refresh
     * @param accountId         Account to be used, if present
     * @return AuthUser object used in the authentication calls
     */
    @Throws(DSAuthenticationException::class)
    private fun processLegacyUserInfo(
        loginInformation: LoginInformation,
        expiresInMillis: Int?,
        accountId: String? = null,
    ): AuthUser {
        // Account choice: the account whose accountId equals the requested ID. Failing that,
        // accounts with isDefault "true" ignoring case. Failing that, the first account. For
        // example, with no requested ID and accounts [A(false), B(true)], B is chosen.
        val matchedLoginAccounts = if (accountId != null) {
            loginInformation.loginAccounts.filter { loginAccount -> loginAccount.accountId.equals(accountId) }
        } else {
            listOf()
        }
        // The default account is the account where isDefault == "true"
        // If there aren't any accounts where that's true, use the first one
        val defaultAccounts = if (matchedLoginAccounts.isEmpty()) {
            loginInformation.loginAccounts.filter { loginAccount -> loginAccount.isDefault.equals("true", true) }
        } else {
            matchedLoginAccounts
        }

        val defaultAccount: LoginAccount?

        if (defaultAccounts.isNotEmpty()) {
            defaultAccount = defaultAccounts.first()
        } else {
            DSMLog.d(TAG, "There is no default account")
            defaultAccount = loginInformation.loginAccounts?.let { accounts ->
                if (accounts.isNotEmpty()) {
                    accounts.first()
                } else {
                    null
                }
            }
        }

        // Reached when the response has no login accounts at all.
        if (defaultAccount == null) {
            throw DSAuthenticationException("There is no default account")
        }

        // All four identity fields must be present, because DSUser is built from them below.
        if (defaultAccount.userId == null || defaultAccount.userName == null || defaultAccount.email == null || defaultAccount.accountIdGuid == null) {
            throw DSAuthenticationException(
                "Default account is missing required values"
            )
        }

        val dsAccounts = arrayListOf<DSAccount>()

        // Only the matched or default accounts are listed. When the first-account fallback was
        // used, the list is empty. Here isDefault is compared case-sensitively.
        defaultAccounts.forEach {
            dsAccounts.add(
                DSAccount(
                    name = it.name,
                    accountId = it.accountId,
                    isDefault = it.isDefault.equals("true")
                )
            )
        }

        val userId = defaultAccount.userId
        val name = defaultAccount.userName
        val email = defaultAccount.email
        val accountIdGuid = defaultAccount.accountIdGuid
        val dsUser = DSUser(
            userId,
            name,
            email,
            accountIdGuid,
            dsAccounts
        )
        val baseUrl = defaultAccount.baseUrl
        // A null expiresInMillis leaves the session with no expiry time.
        val expiryTime = expiresInMillis?.let { AuthUtils.getNormalizedExpiryTime(it) }
        val apiPassword = loginInformation.apiPassword
        // A legacy session carries no OAuth tokens, only the API password from the response.
        val authSession = AuthSession(null, null, expiryTime, apiPassword)
        val restBaseUrl = DSMUtils.appendRestApiPathToBaseUrl(
            DSMUtils.getBaseUrlFromLegacyBaseUrl(
                baseUrl!!
            )
        )
        val authUser = AuthUser(dsUser, authSession, restBaseUrl)

        // The session is set in memory before returning. The user is stored later, after the
        // previous-user check.
        AuthInfo.setAuthSession(authUser.authSession)

        return authUser
    }

    /**
     * Converts the UserInfo object from the response, into AuthUser object
     * @param userInfo    New User Info
     * @param accountId   Account to be used, if present
     * @return AuthUser created from the UserInfo
     */
    private fun processUserInfo(
        userInfo: UserInfo,
        accountId: String? = null,
    ): AuthUser {
        // Same selection order as the legacy path: the requested account ID, then accounts flagged
        // is_default, then the first account. For example, with accounts [A(default), B] and
        // accountId "B", B is chosen.
        val matchedAccounts = if (accountId != null) {
            userInfo.accounts.filter { account -> account.account_id == accountId }
        } else {
            listOf()
        }
        val defaultAccounts = matchedAccounts.ifEmpty {
            userInfo.accounts.filter { account -> account.is_default }
        }

        if (defaultAccounts.isEmpty()) {
            DSMLog.d(TAG, "There is no default account")
        }

        val account = if (defaultAccounts.isEmpty()) {
            userInfo.accounts.firstOrNull()
        } else {
            defaultAccounts.first()
        }

        val accounts = ArrayList<DSAccount>(defaultAccounts.size)

        defaultAccounts.forEach {
            accounts.add(
                DSAccount(
                    name = it.account_name,
                    accountId = it.account_id,
                    isDefault = it.is_default
                )
            )
        }

        // With no accounts at all, accountId is stored as an empty string.
        val user = DSUser(
            userId = userInfo.sub,
            name = userInfo.name,
            email = userInfo.email,
            accountId = account?.account_id ?: "",
            accounts = accounts
        )

        val baseUrl: String? = account?.base_uri

        if (baseUrl != null) {
            DocuSign.getInstance().telemetryDelegate.setSite(baseUrl)
            // Sets the network config per the base URL
            DSMCore.getInstance().networkConfig = DSMNetworkConfig(accountServerBaseUrl = DSMCore
                .getInstance().networkConfig.accountServerBaseUrl, restBaseUrl = baseUrl +
                    "/restapi/")
        }

        // Let's get an instance of the SDK Auth Session and not re-create it. Otherwise, if using refresh token
        // For example, it will mess up restBaseUrl, etc.
        val authSession = authSession
        val newRestBaseUrl = baseUrl + "/restapi/"

        return AuthUser(user, authSession, newRestBaseUrl)
    }

    //region Getters

    /**
     * Retrieve the SDK AuthSession instance
     *
     * AuthInfo holds it in memory
     * Secure store will hold it in memory, but when another instance is made we need to reretrieve
     * the stored value because things like access token might change. The UI might update the
     * refresh or access tokens directly as well
     *
     * @return AuthSession instance
     */
    internal val authSession: AuthSession
        get() {
            // Let's get an instance of the SDK Auth Session and not re-create it. Otherwise, if using refresh token
            // For example, it will mess up restBaseUrl, etc.
            // AuthInfo holds it in memory
            // Secure store will hold it in memory, but when another instance is made we need to reretrieve
            // the stored value because things like access token might change. The UI might update the
            // refresh or access tokens directly as well
            var authSession = AuthInfo.getAuthSession()
            // Falls back to the stored user's session. getAuthUser throws
            // DSAuthenticationException when nothing is stored, and that exception propagates to
            // the caller.
            if (authSession == null) {
                authSession = AuthUtils.getAuthUser().authSession
            }
            return authSession
        }

    /**
     * Fetches the account settings from the api server.
     * @param context               Application or Activity Context
     * @param accountSettingsListener  Client's DSGetAccountSettingsListener object,
     *                                  which returns the account settings information.
     */
    fun getAccountSettingsFromAPI(context: Context,
        accountSettingsListener: DSGetAccountSettingsListener
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        getAccountSettings(
            context = context,
            authenticationListener = null,
            fetchAccountSettingsListener = accountSettingsListener
        )

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Fetches the consumer disclosure from the api server.
     * @param context               Application or Activity Context
     * @param consumerDisclosureListener  Client's DSGetConsumerDisclosureListener object
     */
    fun getConsumerDisclosureFromAPI(
        context: Context,
        consumerDisclosureListener: DSGetConsumerDisclosureListener
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        getConsumerDisclosure(
            context = context,
            consumerDisclosureListener = consumerDisclosureListener
        )

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Gets the Logged in account name from the API
     * @param context   Application or Activity Context
     * @return String representing the account name
     */
    fun getLoggedInAccountName(context: Context): String? {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        var accountName: String? = null

        try {
            // Returns null when UserInfo is not cached or no account matches. getLoggedInUser
            // throws when no user is stored, and that is logged, not rethrown.
            val info = AuthUtils.getUserInfo(context)
            val authUser = getLoggedInUser(context = context)

            if (info != null) {
                for (account in info.accounts) {
                    if (account.account_id == authUser.accountId) {
                        accountName = account.account_name
                        break
                    }
                }
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, e)
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return accountName
    }

    /**
     * Retrieves information about the currently logged in user
     *
     * @param context               Application or Activity context
     * @return DSUser of the logged in user
     */
    fun getLoggedInUser(context: Context): DSUser {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        val authUser = AuthUtils.getAuthUser()

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return authUser.user
    }

    /**
     * Retrieves the REST Base URL of the logged in user
     * @return REST Base URL fetched from the SDK Auth User, or the default REST environment
     */
    internal fun getRestBaseUrl(): String {
        return try {
            AuthUtils.getAuthUser().restBaseUrl
        } catch (e: DSAuthenticationException) {
            // With no stored user, the default REST environment is used.
            DSEnvironment.getDefaultRestEnvironment()
        }
    }

    //endregion

    /**
     * Gatekeeper function which returns whether auth session is active or not
     * @param context   Application or Activity Context
     * @return boolean that indicates whether user has auth session
     */
    fun isSessionActive(context: Context): Boolean {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        var isSessionActive = false

        try {
            val authUser = AuthUtils.getAuthUser()
            // Any missing or invalid user yields false instead of throwing.
            isSessionActive = AuthUtils.hasValidAndActiveSession(authUser)
        } catch (ignore: DSAuthenticationException) {}

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return isSessionActive
    }

    /**
     * Logout the user from the application. This clears all auth session data if it exists
     */
    fun logout(context: Context, logoutCompleted: Boolean, logoutListener: DSLogoutListener?) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        // Full data clearing happens only when logoutCompleted is true and a database exists.
        // Otherwise only the session tokens are cleared.
        if (logoutCompleted && DSMDomain.getInstance().docusignDb != null) {
            val logoutDisposable = Completable.fromCallable {
                DSMDomain.getInstance().docusignDb?.clearAllData()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            logoutDisposable.subscribe(
                object : CompletableObserver {
                    var logoutDisposable: Disposable? = null

                    // The subscription is tracked so clearAllDisposables can cancel it, and
                    // removed again once it finishes.
                    override fun onSubscribe(disposable: Disposable) {
                        this.logoutDisposable = disposable
                        addDisposableToCompositeDisposable(disposable)
                    }

                    override fun onComplete() {
                        clearAuthSessionAndCachedUserData(context, logoutListener)
                        this.logoutDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }

                    // Runs the same cleanup as onComplete. The session is cleared and the logout
                    // listener notified even when the database clear fails.
                    override fun onError(e: Throwable) {
                        clearAuthSessionAndCachedUserData(context, logoutListener)
                        this.logoutDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }
                })
        } else {
            clearUserSessionData(context, logoutListener)
        }
        // Runs right after subscribing, so when the database path is taken, monitoring ends before
        // the asynchronous clear has finished.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        DSMCore.getInstance().monitoringAgent?.clear()
    }

    /**
     * Switches the user account. This allows the user to go to the switch account activity which will
     * allow them to change the user's account. However, they will still be logged into the same account
     * @param resultCode                Result code to be used in the `onActivityResult` method
     * @param context                   Application or Activity Context
     * @param authenticationListener    Client's authentication listener
     */
    fun switchAccount(resultCode: Int, context: Context, authenticationListener: DSAuthenticationListener?) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The proxy forwards the switch result to this listener.
        this.authenticationListener = authenticationListener
        if (context is Activity) {
            context.startActivityForResult(
                Intent(context, SwitchAccountActivity::class.java), resultCode
            )
        } else {
            context.startActivity(
                Intent(context, SwitchAccountActivity::class.java)
            )
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    //region Setters

    /**
     * Stores the user either with the new user info (`storeAuthUserForAccessToken`),
     * or, if there is none, with the legacy login accounts (`storeAuthUserForApi`)
     * @param context             Application or Activity Context
     * @param authUser            AuthUser object being stored
     * @param userInfo            New user info being logged in with
     * @param loginAccounts       Legacy Login Accounts object being converted and stored
     */
    private fun storeAuthUser(
        context: Context,
        authUser: AuthUser,
        userInfo: UserInfo?,
        loginAccounts: List<LoginAccount>?,
        authenticationListener: DSAuthenticationListener?
    ) {
        // With neither UserInfo nor login accounts, nothing is stored and no listener is called.
        if (userInfo != null) {
            storeAuthUserForAccessToken(
                context,
                userInfo,
                authUser,
                authenticationListener
            )
        } else if (loginAccounts != null) {
            storeAuthUserForApi(
                context,
                authUser,
                loginAccounts,
                authenticationListener
            )
        }
    }

    /**
     * Converts the new UserInfo object and AuthUser object into the AuthUser object
     * and stores it in the secure store.
     * @param context                   Application or Activity Context
     * @param userInfo                  UserInfo object from a new login
     * @param authUser                  AuthUser object from a new login
     * @param authenticationListener    DSAuthenticationListener which returns success or
     *                                  error for after the login is complete
     */
    private fun storeAuthUserForAccessToken(
        context: Context,
        userInfo: UserInfo,
        authUser: AuthUser,
        authenticationListener: DSAuthenticationListener?) {
        try {
            AuthUtils.setUserInfoAndAuthUser(context, authUser, userInfo)
        } catch (e: DSAuthenticationException) {
            authenticationListener?.onError(e)
            return
        }

        // The disclosure is fetched with no listener. Login does not wait for it, and its result
        // is not reported here.
        if(DSISharedPreferences(context).getIncludeConsumerDisclosureWhileLogin()){
            getConsumerDisclosure(context)
        }


        // When account settings are included, success is reported only after they load, and a
        // settings failure becomes an authentication error.
        if(DSISharedPreferences(context).getIncludeAccountSettingsWhileLogin()){
            getAccountSettings(context = context, authenticationListener = authenticationListener)
        }else{
            authenticationListener?.onSuccess(authUser.user)
        }
    }

    /**
     * Converts the old login accounts and AuthUser object into the AuthUser object and stores it in
     * the secure store.
     * @param context                   Application or Activity Context
     * @param authUser                  AuthUser object from a new login
     * @param loginAccounts             LoginAccount objects from a new login
     * @param authenticationListener    DSAuthenticationListener which returns success or
     *                                  error for after the login is complete
     */
    private fun storeAuthUserForApi(
        context: Context,
        authUser: AuthUser,
        loginAccounts: List<LoginAccount>,
        authenticationListener: DSAuthenticationListener?) {
        try {
            val userInfo = getUserInfoFromLegacyUserInfo(
                authUser = authUser,
                loginAccounts = loginAccounts
            )
            AuthUtils.setUserInfoAndAuthUser(context, authUser, userInfo)
            DSMCore.getInstance().networkConfig.restBaseUrl = authUser.restBaseUrl
        } catch (e: DSAuthenticationException) {
            authenticationListener?.onError(e)
            return
        }

        if(DSISharedPreferences(context).getIncludeConsumerDisclosureWhileLogin()){
            getConsumerDisclosure(context)
        }


        // Same rule as the access-token path: success waits for the account settings when they are
        // included.
        if(DSISharedPreferences(context).getIncludeAccountSettingsWhileLogin()){
            getAccountSettings(context = context, authenticationListener = authenticationListener)
        }else{
            authenticationListener?.onSuccess(authUser.user)
        }
    }
    //endregion

    companion object {
        private val TAG = DSAuthenticationDelegate::class.java.simpleName
    }
}
