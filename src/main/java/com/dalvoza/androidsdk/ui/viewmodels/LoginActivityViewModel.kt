/*
 * Runs the login exchange: it trades an authorization code for a token, records the session,
 * fetches user info, picks an account, and publishes a DSUser or a DSAuthenticationException
 * through userInfoLiveDataWrapper. fetchAuthToken builds an RxJava chain that runs on the IO
 * scheduler and delivers results on the main thread. processUserInfo then chooses the account,
 * points the REST base URL at that account's base URI, and stops when a stored user has a
 * different account id. storeAuthUser persists the pending user only once both userInfo and
 * newAuthUser are set, and then asks the base class for settings and the consumer disclosure.
 * clearCachedDataAndStoreAuthUser wipes local data first and then stores that same pending user.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.AuthToken
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * View model used by {@link LoginActivity}
 */
internal class LoginActivityViewModel(
    private val authenticationService: AuthenticationService,
    accountService: AccountService,
    sharedPreferences: DSISharedPreferences) :
    BaseAuthenticationViewModel(accountService, sharedPreferences) {

    var isDialogShown : Boolean = false

    /**
     * The new Auth user built from the userInfo details returned by the server
     */
    private var newAuthUser: AuthUser? = null
    /**
     * Kept alongside newAuthUser so that storeAuthUser can still run after processUserInfo has
     * returned, for example from clearCachedDataAndStoreAuthUser.
     */
    private var userInfo: UserInfo? = null

    /**
     * LiveData to observe the user details and register errors
     */
    val userInfoLiveDataWrapper by lazy {
        // The LiveData is created on first access, which may be the first value or error posted
        // through setLiveDataWrapperValue.
        initUserInfoLiveDataWrapper()
    }

    private fun initUserInfoLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> {
        return MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>>()
    }

    /**
     * Fetch [AuthToken] and then the userInfo details
     * @param context passed on to store the authenticated user
     * @param authCode is the code returned from the login process
     * @param accountId user's selected account. Null if any default should suffice
     */
    fun fetchAuthToken(context: Context, authCode: String, accountId: String? = null) {
        // Subscriptions held from an earlier attempt are dropped, so a stale exchange does not
        // post into the LiveData after a new one starts.
        clearAllDisposables()

        val authTokenObservable = authenticationService.getAuthTokenObservable(authCode)
        val observer = authTokenObservable
            .doOnNext { authToken ->
                if (TextUtils.isEmpty(authToken.access_token)) {
                    // TextUtils.isEmpty is true for both null and empty tokens. Throwing inside
                    // doOnNext ends the stream, so the error callback below posts the failure.
                    throw DSAuthenticationException(ERROR_AUTHENTICATION_AUTHTOKEN_NULL)
                }
                val accessToken = authToken.access_token
                val refreshToken = authToken.refresh_token
                val expiryTime = AuthUtils.getNormalizedExpiryTime(authToken.expires_in)

                // The session is recorded before the user info call, so it is already stored when
                // processUserInfo reads the session back.
                AuthUtils.setAuthSession(AuthSession(accessToken, refreshToken, expiryTime, null))
            }
            .flatMap { authToken -> authenticationService.getUserInfoObservable(authToken.access_token) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo -> processUserInfo(context, userInfo, accountId) }, { e ->
                DSMLog.e(TAG, e)
                // Every failure, whether network or empty token, is rewrapped, keeping only its
                // message.
                setLiveDataWrapperException(DSAuthenticationException(e.message))
            })

        // Registering the subscription lets clearAllDisposables cancel it on the next attempt.
        addDisposableToCompositeDisposable(observer)

    }

    private fun processUserInfo(context: Context, userInfo: UserInfo, accountId: String? = null) {
        this.userInfo = userInfo

        // filter for the matching account, falling back to the default account if none matches
        var filtered: List<Account> = listOf()
        if (accountId != null) {
            // For example, with accounts A (default) and B: an accountId of "B" gives [B], while
            // null or an unknown id falls back to [A].
            filtered = userInfo.accounts.filter { it.account_id == accountId }
        }
        if (filtered.isEmpty()) {
            filtered = userInfo.accounts.filter { it.is_default }
        }

        val account: Account?
        if (filtered.isEmpty()) {
            DSMLog.d(TAG, "There is no default account")
            account = if (userInfo.accounts.isNotEmpty())
                // If no account matches and none is default, the first account is used, but the
                // filtered list stays empty, so the DSUser below gets an empty account list.
                userInfo.accounts[0]
            else null
        } else {
            account = filtered[0]
        }

        // Only the matched or default accounts are exposed, not every account of the user.
        val list = filtered.map { DSAccount(it.account_name, it.account_id, it.is_default) }
        // The account id becomes an empty string when the user has no accounts at all.
        val user = DSUser(
            userInfo.sub,
            userInfo.name,
            userInfo.email,
            account?.account_id ?: "",
            list)

        val baseUri = account?.base_uri
        if (baseUri != null) {
            DSMCore.instance.telemetryDelegate.setSite(baseUri)
            // The account server URL is kept, and only the REST base changes to
            // "<baseUri>/restapi/".
            DSMCore.instance.networkConfig = DSMNetworkConfig(DSMCore.instance.networkConfig.accountServerBaseUrl,
                "$baseUri/restapi/")
        }
        // Prefers the session held by AuthInfo and falls back to the session of the stored user.
        val authSession= AuthInfo.getAuthSession() ?: AuthUtils.getAuthUser().authSession
        newAuthUser = AuthUser(user, authSession, "$baseUri/restapi/")

        // Reject the login if a previously logged in user is using a different account
        var authUser: AuthUser? = null
        // AuthUtils.getAuthUser throws DSAuthenticationException when it has no user, and that
        // case counts as having no previous user.
        try {
            authUser = AuthUtils.getAuthUser()
        } catch (e: DSAuthenticationException) {
            // safe operation, we're just looking for previous user info
        }

        if (authUser != null) {
            val newUserId = newAuthUser?.user?.accountId
            // The comparison ignores case, so a stored id "abc" accepts a new id "ABC". If
            // newUserId is null, this always rejects a stored non-null id.
            if (!newUserId.equals(authUser.user.accountId, ignoreCase = true)) {
                DSMLog.e(TAG, ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT)
                setLiveDataWrapperException(DSAuthenticationException(ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT))
                return
            }
        }
        // Reached only when there is no previous user or the account ids match.
        storeAuthUser(context)
    }

    /**
     * Store the new Auth user after getting the userInfo details from the server
     * @param context passed on to store the authenticated user
     */
    private fun storeAuthUser(context: Context) {
        // Both fields are set only by processUserInfo. Before that, the call does nothing and
        // posts nothing.
        if (userInfo != null && newAuthUser != null) {
            try {
                AuthUtils.setUserInfoAndAuthUser(context, newAuthUser!!, userInfo!!)
            } catch (ex: DSAuthenticationException) {
                setLiveDataWrapperException(ex)
                return
            }
            // Settings and the disclosure are requested only after persistence succeeded.
            getSettings(newAuthUser!!.user)
            getConsumerDisclosure(newAuthUser!!.user)
        }
    }

    fun clearCachedDataAndStoreAuthUser(context: Context) {
        // Without a database, only the secure store is cleared, synchronously. Otherwise, the
        // database is cleared on the IO scheduler, and cached data is cleared and the user stored
        // on the main thread.
        if (DSMDomain.instance.docusignDb == null) {
            DSMCore.instance.secureStore?.clearData()
            storeAuthUser(context)
        } else {
            val disposable = Completable.fromCallable {
                DSMDomain.instance.docusignDb?.clearAllData()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    AuthUtils.clearCachedUserData()
                    storeAuthUser(context)
                }, { e ->
                    DSMLog.e(TAG, e)
                    setLiveDataWrapperException(DSAuthenticationException(e.message))
                })
            this.addDisposableToCompositeDisposable(disposable)
        }
    }

    /**
     * The base class routes both success and error wrappers through this override.
     */
    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSUser, DSAuthenticationException>) {
        userInfoLiveDataWrapper.value = liveDataWrapper
    }

    companion object {
        const val ERROR_AUTHENTICATION_AUTHTOKEN_RESPONSE_NULL = "AuthToken response is null"
        const val ERROR_AUTHENTICATION_USERINFO_RESPONSE_NULL = "UserInfo response is null"
        const val ERROR_AUTHENTICATION_AUTHTOKEN_NULL = "Auth token is null"
        const val ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT = "Logged in with different account"
        // Logging
        private const val TAG = "LoginActivityViewModel"
    }
}
