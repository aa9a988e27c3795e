package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Observable
import io.reactivex.Single
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.AuthApi
import com.dalvoza.androidsdk.domain.rest.model.AuthToken as AuthTokenResponse
import com.dalvoza.androidsdk.domain.rest.model.UserInfo as UserInfoResponse
import com.dalvoza.androidsdk.domain.util.AuthUtils
import java.util.UUID

/**
 *  Service class which communicates with the[AuthApi] servise.
 */
internal class AuthenticationService: DSMRetrofitService() {

    /**
     * Form field names and grant types for the OAuth 2.0 token request. Both grant flows post to
     * the same endpoint and differ only in these values.
     */
    companion object {
        const val AUTHENTICATION_BODY_KEY_GRANT_TYPE: String = "grant_type"
        const val AUTHENTICATION_BODY_KEY_CODE: String = "code"
        const val AUTHENTICATION_BODY_KEY_REDIRECT_URI: String = "redirect_uri"
        const val AUTHENTICATION_BODY_KEY_REFRESH_TOKEN: String = "refresh_token"
        const val AUTHENTICATION_BODY_VALUE_AUTH_CODE_GRANT_TYPE: String = "authorization_code"
        const val AUTHENTICATION_BODY_VALUE_REFRESH_TOKEN_GRANT_TYPE: String = "refresh_token"
    }

    /**
     * Lazy, so the Retrofit service is created on first use and then reused for the life of this
     * instance.
     */
    private val authApi by lazy { initAuthApi() }

    /** get authApi instance */
    internal fun getAuthApi(): AuthApi = authApi

    /** get AuthApi instance*/
    private fun initAuthApi(): AuthApi =
        accountServerRetrofit.create(AuthApi::class.java)

    /**
     * Prepares the authentication request body
     *
     * @param authCode Authorization code that is retrieved from the web app (user needs to sign in with his login credentials on the web app to generate access token).
     * @return [Map] Authentication body map.
     */
    fun getAuthTokenBodyMap(authCode: String): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            this[AUTHENTICATION_BODY_KEY_GRANT_TYPE] =
                AUTHENTICATION_BODY_VALUE_AUTH_CODE_GRANT_TYPE
            this[AUTHENTICATION_BODY_KEY_CODE] = authCode
            // redirect_uri is sent only when one is configured. If it is null, the body has just
            // grant_type and code.
            DSMCore.getInstance().redirectUri?.let {
                this[AUTHENTICATION_BODY_KEY_REDIRECT_URI] = it
            }
        }
    }

    /**
     * Authenticates the user and retrieves the access token.
     *
     * @param authCode Authorization code that is retrieved from the web(user needs to signin on the web to generate access token).
     * @return Authentication response object.
     */
    fun getAuthTokenObservable(authCode: String): Observable<AuthTokenResponse> =
        getAuthApi().fetchAuthToken(
            AuthUtils.authTokenHeaderMap,
            getAuthTokenBodyMap(authCode)
        )

    /**
     * Prepares the authentication request body
     *
     * @param refreshToken Refresh token that is retrieved from the initial authentication call.
     * @return [Map] Authentication body map.
     */
    fun getAuthTokenWithRefreshTokenBodyMap(refreshToken: String): Map<String, String> {
        // The insertion order is kept, so the body is sent as grant_type followed by
        // refresh_token.
        val authTokenBody = LinkedHashMap<String, String>()
        authTokenBody[AUTHENTICATION_BODY_KEY_GRANT_TYPE] =
            AUTHENTICATION_BODY_VALUE_REFRESH_TOKEN_GRANT_TYPE
        authTokenBody[AUTHENTICATION_BODY_KEY_REFRESH_TOKEN] = refreshToken
        return authTokenBody
    }

    /**
     * Retrieves a new access token using the refresh token.
     *
     * @param refreshToken Refresh token that is retrieved from the initial authentication call.
     * @return Authentication response object.
     */
    fun getAuthTokenWithRefreshTokenObservable(refreshToken: String): Observable<AuthTokenResponse> {
        return getAuthApi().fetchAuthToken(
            AuthUtils.authTokenHeaderMap, getAuthTokenWithRefreshTokenBodyMap(refreshToken)
        )
    }

    /**
     * Prepares the bearer auth header.
     *
     * @param accessToken JWT access token.
     * @return [Map] Bearer auth header map.
     *
     */
    fun getAuthorizationHeader(accessToken: String): Map<String, String> {
        // Each header map gets its own random request id on top of the common API headers.
        val requestHeaders: MutableMap<String, String> = DSMUtils.getCommonApiHeaders(
            DSMCore.getInstance().context, UUID.randomUUID().toString()
            )
        // This is added after the common headers, so it replaces any Authorization entry they
        // hold. For example, token "abc" gives "Bearer abc".
        requestHeaders["Authorization"] = ("Bearer $accessToken")
        return requestHeaders
    }

    /**
     * Fetches the User info.
     *
     * @param accessToken access token.
     * @return User information details.
     */
    fun getUserInfoObservable(accessToken: String): Observable<UserInfoResponse> {
        // This uses a bearer header built from the given token rather than the header from
        // AuthUtils, so it works with a token that has not been stored yet.
        return getAuthApi().fetchUserInfo(getAuthorizationHeader(accessToken))
    }

    /**
     * Checks whether the access token or API password is valid.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

}
