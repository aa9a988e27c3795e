package com.dalvoza.androidsdk.domain.util

import io.reactivex.SingleEmitter
import io.reactivex.Single

import android.content.Context
import android.text.TextUtils
import android.util.Base64

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMBaseService
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException

import java.util.UUID

/**
 * Utility class handle OAuth2.0, JWT & Legacy Authentication components
 */
@Generated
object AuthUtils {
    private const val TAG = "Auth"

    /**
     * Common API headers plus the form content type and the OAuth Basic authorization header
     */
    val authTokenHeaderMap: MutableMap<String, String>
        get() {
            val headers = DSMUtils.getCommonApiHeaders(DSMCore.getInstance().context,
                    UUID.randomUUID().toString())
            headers["Content-Type"] = "application/x-www-form-URLencoded"
            headers["Authorization"] = oAuthHeader
            return headers
        }

    /**
     * Header to be added to the Authorization header of API calls that require an OAuth token.
     * @return Basic Auth of client account credentials
     */
    val oAuthHeader: String
        get() {
            val clientId = DSMCore.getInstance().integratorKey
            val secretKey = when {
                !DSMCore.getInstance().clientSecret.isNullOrEmpty() -> {
                    DSMCore.getInstance().clientSecret
                }
                !DSMCore.getInstance().oauthClientId.isNullOrEmpty() -> {
                    DSMCore.getInstance().oauthClientId
                }
                else -> {
                    ""
                }
            }
            val authString = "$clientId:$secretKey"
            val authEncBytes = Base64.encodeToString(authString.toByteArray(), Base64.NO_WRAP)
            return "Basic $authEncBytes"
        }

    /**
     * Retrieves the appropriate authentication header based on the user's session information.
     *
     * This method determines the authentication mechanism based on the following criteria:
     * - If the user has an access token, the "Authorization" header with "Bearer" type is used.
     * - If the user's authentication is legacy and not expired, the "X-DocuSign-Authentication" header is used.
     * - If neither condition is met, an empty string and header type are returned.
     *
     * @return pair of the header type and value, or empty strings if no authentication is available.
     */
    fun getAuthenticationHeader(): Pair<String, String> {
        try {
            var headerValue = ""
            var headerType = ""
            val authSession = getAuthUser().authSession
            when {
                !TextUtils.isEmpty(authSession.accessToken) -> {
                    headerType = "Authorization"
                    headerValue = "Bearer ${authSession.accessToken}"
                }
                !authSession.isLegacyAuthExpired() -> {
                    authSession.apiPassword?.let {
                        headerType = "X-DocuSign-Authentication"
                        headerValue = DSMBaseService.getXDocuSignAuthenticationHeader(
                                getAuthUser().user.email, it)
                    }
                }
            }

            return Pair(headerType, headerValue)
        } catch (authException: Exception) {
            DSMLog.d(TAG, authException)
            return Pair("", "")
        }
    }

    /**
     * Removes the cached access token, user info, etc... from the device
     */
    fun clearCachedUserData() {
        DSMCore.getInstance().secureStore?.clearData()
        DSMUtils.clearWebViewCookies()
    }

    /**
     * Stores a reference to the specified auth session, accessToken, API password, etc...
     */
    fun setAuthSession(session: AuthSession) {
        AuthInfo.authSession = session
    }

    /**
     * Stores the DSAuthentication model as stringified JSON to persistent storage
     * @param authUser the user and session to store
     *
     * This method throws an exception if invalid, missing, or expired session is found.
     */
    @Throws(DSAuthenticationException::class)
    fun setAuthUser(authUser: AuthUser, shouldRemoveTokens: Boolean = false) {
        // Store user/auth data
        if (!shouldRemoveTokens && authUser.authSession.accessToken.isNullOrEmpty() && authUser.authSession.apiPassword.isNullOrEmpty()) {
            DSMLog.e(TAG, "Invalid, missing, or expired session")
            throw DSAuthenticationException("Invalid, missing, or expired session")
        }

        val authInfoJson = DSMUtils.getGson().toJson(authUser)

        if (authInfoJson == null) {
            DSMLog.e(TAG, "AuthUser Data is null")
            throw DSAuthenticationException("DSAuthUser is null")
        }

        val isStored = DSMCore.getInstance().secureStore?.setData("DSAuthUser", authInfoJson.toByteArray())
        if (isStored == false) {
            DSMLog.e(TAG, "Data is not stored")
            throw DSAuthenticationException("Data is not stored")
        }
        DSMCore.getInstance().networkConfig.restBaseUrl = authUser.restBaseUrl

        // Call helper methods for accountId and accountName variables since DS_auth is already set
        DSMCore.getInstance().accountId = getAccountId()
        DSMCore.getInstance().accountName = getAccountName()
    }

    /**
     * Gets the DSAuthUser object stored in persistent storage
     * @return the DSAuthUser from persistent storage; throws if it is missing or unreadable
     */
    fun getAuthUser(): AuthUser {
        val dsAuthData = DSMCore.getInstance().secureStore?.getData("DSAuthUser")
        if (dsAuthData == null) {
            DSMLog.e(TAG, "DSAuthUser is null")
            throw DSAuthenticationException("DSAuthUser data is null")
        }
        val dsAuthJsonString = String(dsAuthData)
        var dsAuth: AuthUser? = null
        try {
            dsAuth = DSMUtils.getGson().fromJson(dsAuthJsonString, AuthUser::class.java)
        } catch (cce: Exception) {
            DSMLog.d(TAG, cce)
        }
        if (dsAuth == null) {
            DSMLog.e(TAG, "DSAuthUser is null")
            throw DSAuthenticationException("DSAuthUser is null")
        }
        DSMCore.getInstance().accountId = dsAuth.user.accountId
        return dsAuth
    }

    /**
     * Returns true if the authentication session has at least one access/update token defined that hasn't expired
     * @param authUser the AuthUser instance retrieved from user defaults
     * @return [Boolean] a boolean representing if the user has both an active session and valid token
     */
    fun hasValidAndActiveSession(authUser: AuthUser?): Boolean {
        if (authUser == null) {
            return false
        }

        val authSession = authUser.authSession
        return authSession.isLegacy() && !authSession.isLegacyAuthExpired() ||
                (authSession.accessToken != null && authSession.accessTokenExpiryTime != null && System.currentTimeMillis() < authSession.accessTokenExpiryTime)
    }

    /**
     * Stores the DSUserInfo as stringified JSON to persistent storage
     * Stores the DSAuthenticationUser as stringified JSON to persistent storage
     * @param userInfo the value returned from getUserInfo()
     *
     * This method throws an exception if AuthUser/UserInfo/accessTokens are invalid,
     * missing or expired session is found.
     */
    @Throws(DSAuthenticationException::class)
    fun setUserInfoAndAuthUser(context: Context, authUser: AuthUser, userInfo: UserInfo) {
        if (TextUtils.isEmpty(AuthInfo.authSession?.accessToken) && TextUtils.isEmpty(AuthInfo.authSession?.apiPassword)) {
            DSMLog.e(TAG, "Access token is empty")
            throw DSAuthenticationException("Invalid, missing, or expired session")
        }
        val authUserJson = DSMUtils.getGson().toJson(authUser)
        if (authUserJson == null) {
            DSMLog.e(TAG, "AuthUser Data is null")
            throw DSAuthenticationException("DSAuthUser is null")
        }

        var isStored = DSMCore.getInstance().secureStore?.setData("DSAuthUser", authUserJson.toByteArray())
        if (isStored == false) {
            DSMLog.e(TAG, "Data is not stored")
            throw DSAuthenticationException("Data is not stored")
        }

        val userInfoJson = DSMUtils.getGson().toJson(userInfo)
        if (userInfoJson == null) {
            DSMLog.e(TAG, "Error converting user info object to json")
            throw DSAuthenticationException("UserInfo is null")
        }

        isStored = DSMCore.getInstance().secureStore?.setData("DSUserInfo", userInfoJson.toByteArray())
        if (isStored == false) {
            DSMLog.e(TAG, "Error storing user info object")
            throw DSAuthenticationException("Data is not stored")
        }

        DSMCore.getInstance().accountId = getAccountId()
        DSMCore.getInstance().accountName = getAccountName()
    }

    /**
     * Retrieves the DSUserInfo model from persistent storage
     * @return either null or DSUserInfo from persistent storage
     */
    internal fun getUserInfo(): UserInfo? {
        try {
            val userData = DSMCore.getInstance().secureStore?.getData("DSUserInfo")
            if (userData == null) {
                DSMLog.e(TAG, "UserInfo data is null")
                return null
            }

            val userInfoJsonString = String(userData)
            val userInfo = DSMUtils.getGson().fromJson(userInfoJsonString, UserInfo::class.java)
            if (userInfo == null) {
                DSMLog.e(TAG, "UserInfo is null")
                return null
            }
            return userInfo
        } catch (ae: DSAuthenticationException) {
            DSMLog.e(TAG, ae.message ?: "Exception message is null")
            return null
        }
    }

    /**
     * Retrieves the DSUserInfo model from persistent storage
     * @param context that's using this method
     * @return userInfo UserInfo from persistent storage
     */
    fun getUserInfo(context: Context): UserInfo? {
        try {
            val userData = DSMCore.getInstance().secureStore?.getData("DSUserInfo")
            if (userData == null) {
                DSMLog.e(TAG, "UserInfo data is null")
                return null
            }

            val userInfoJsonString = String(userData)
            val userInfo = DSMUtils.getGson().fromJson(userInfoJsonString, UserInfo::class.java)
            if (userInfo == null) {
                DSMLog.e(TAG, "UserInfo is null")
                return null
            }
            return userInfo
        } catch (ae: DSAuthenticationException) {
            DSMLog.e(TAG, ae.message ?: "Exception message is null")
            return null
        }
    }

    /**
     * Get the name of the user's account selected during login
     * @return name of the account
     */
    fun getLoggedInAccountName(): String? {
        try {
            val userInfo = getUserInfo()
            val user = getAuthUser().user
            val account = userInfo?.accounts?.firstOrNull { it.account_id == user.accountId }
            return account?.account_name
        } catch (ae: DSAuthenticationException) {
            DSMLog.e(TAG, ae)
            return null
        }
    }

    /**
     * Retrieves the accountId from the stored DSAuthUser
     * @return accountId or an empty string if the stored DSAuthUser is unavailable
     */
    fun getAccountId(): String {
        return try {
            getAuthUser().user.accountId
        } catch (ae: DSAuthenticationException) {
            DSMLog.e(TAG, ae)
            ""
        }
    }

    /**
     * Retrieves the accountName from the DSUserInfo
     * @return accountName or an empty string if unable to find it in the stored DSUserInfo
     */
    fun getAccountName(): String {
        return getLoggedInAccountName() ?: ""
    }

    /**
     * Calculates the NormalizeExpiryTime of token
     * @param expiryTimeInSec raw expiry time(in seconds) of token
     * @return calculated normalizing expiry time
     */
    fun getNormalizedExpiryTime(expiryTimeInSec: Int): Long {
        // The expires_in parameter returned by the API server is in seconds and tells when the returned access token expires.
        // i.e. how much time in seconds after this response was created.
        // Our app will use this offset to compare against the start of a request and if it is > this offset then we will
        // try to refresh the token.
        // We'll factor in our "allowable slack" by setting the offset as tokenExpiryOffset less than what the server tells us.

        val expiryTimeInMillis = (expiryTimeInSec * 1000).toLong()
        val normalizedCallTimeOffset = expiryTimeInMillis - AuthInfo.tokenExpiryOffset
        return if (normalizedCallTimeOffset > 0) {
            System.currentTimeMillis() + normalizedCallTimeOffset
        } else {
            System.currentTimeMillis() + expiryTimeInMillis
        }
    }

    /**
     * Checks if the current access token is set and is valid
     *
     * @return Observable boolean result, true if auth is currently valid
     */
    fun isAccessTokenOrPasswordValid(): Single<Boolean> {
        val context = DSMCore.getInstance().context
        val shouldRequestAuth = DSISharedPreferences(context).isAuthNeeded()

        if (!shouldRequestAuth) {
            return Single.just(true)
        }

        return Single.create { emitter: SingleEmitter<Boolean> ->
            try {
                val authUser = getAuthUser()
                // Check if authentication session is not active
                if (!hasValidAndActiveSession(authUser)) {
                    // key-1: An expired legacy session cannot be refreshed
                    if (authUser.authSession.isLegacy()) {
                        emitter.onError(DSAuthenticationException("Session has expired. Please log in again."))
                        return@create
                    }
                    // key-2: If a refresh token is present, request a new access token with it
                    authUser.authSession.refreshToken?.let { refreshToken ->
                        emitter.onSuccess(refreshAuthToken(refreshToken))
                        return@create
                    }
                    // key-3: Without a refresh token the session cannot be renewed
                    emitter.onError(DSAuthenticationException("Access token has expired and no refresh token exists."))
                    return@create
                }
                emitter.onSuccess(true)
            } catch (authException: DSAuthenticationException) {
                emitter.onError(authException)
            }
        }
    }

    /**
     * Get refresh of token and set If successful
     * @param refreshToken passing to get refresh token
     */
    internal fun refreshAuthToken(refreshToken: String): Boolean {
        val authenticationsService = AuthenticationService()
        try {
            var isAuthTokenRefreshed = false
            authenticationsService.getAuthTokenWithRefreshTokenObservable(refreshToken).blockingFirst()?.let { authToken ->
                // key-1: Updating new AuthSession
                val authSession = AuthSession(authToken.access_token, authToken.refresh_token,
                        getNormalizedExpiryTime(authToken.expires_in), null)
                val currentAuthUser = getAuthUser()
                setAuthSession(authSession)
                // key-3 : Updating new AuthUser with new AuthSession
                val updatedAuthUser = AuthUser(currentAuthUser.user, authSession, currentAuthUser.restBaseUrl)
                try {
                    setAuthUser(updatedAuthUser)
                    // key-4: Update the cached account details
                    DSMCore.getInstance().accountId = getAccountId()
                    DSMCore.getInstance().accountName = getAccountName()
                    isAuthTokenRefreshed = true
                } catch (error: DSAuthenticationException) {
                    isAuthTokenRefreshed = false
                    DSMLog.e(TAG, "Error refreshing access token", error)
                }
            }
            return isAuthTokenRefreshed
        } catch (error: Exception) {
            DSMLog.e(TAG, "Error refreshing access token", error)
            return false
        }
    }
}
