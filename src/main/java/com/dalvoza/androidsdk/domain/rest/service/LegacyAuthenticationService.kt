/*
 * Logs in with an email and password against a chosen host through the Swagger-generated
 * AuthenticationApi and returns the login information as a Single. One ApiClient is created with
 * the service and reconfigured on every login call. First its base URL is set from the host, then
 * its headers, including one built from the credentials. Only after that is the API service
 * created, so the order of these steps matters. The call is wrapped with
 * wrapSingleWithoutAuthenticationCheck, not wrapSingle.
 */
package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMBaseService
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.AuthenticationApi
import com.dalvoza.esign.client.ApiClient
import com.dalvoza.esign.model.LoginInformation
import retrofit2.Call
import java.util.UUID

/**
 * Service class to use the Swagger Legacy Authentication Service.
 *
 */
class LegacyAuthenticationService : DSMSwaggerClientService() {
    /**
     * One client is created per service instance, and each call to login rewrites its base URL and
     * headers.
     */
    private val swaggerClient: ApiClient = this.createSwaggerApiClient()

    override val swaggerClientAuthenticationHeader
        get() = AuthUtils.getAuthenticationHeader()

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    /**
     * Returns false. Headers are set explicitly in login through setSwaggerClientHeaders instead.
     */
    override fun useDefaultSwaggerClientHeaders(): Boolean {
        return false
    }

    /**
     * Login calls this only after the base URL and headers are set on the client.
     */
    internal fun getAuthenticationApi(): AuthenticationApi {
        return swaggerClient.createService<AuthenticationApi>(AuthenticationApi::class.java)
    }

    fun login(email: String, password: String, host: String): Single<LoginInformation> {
        // The REST API path is appended to the given host before it becomes the client's base URL.
        setSwaggerClientBaseUrl(swaggerClient, DSMUtils.appendRestApiPathToBaseUrl(host))
        val traceToken = UUID.randomUUID().toString()
        val apiRequestHeaders =
            DSMUtils.getCommonApiHeaders(DSMCore.getInstance().context, traceToken)
        // Sent in place of the token-based authentication header used by the other services.
        apiRequestHeaders["X-DocuSign-Authentication"] =
            DSMBaseService.getXDocuSignAuthenticationHeader(email, password)
        setSwaggerClientHeaders(swaggerClient, apiRequestHeaders)
        val authenticationApi = getAuthenticationApi()

        var call: Call<LoginInformation> = authenticationApi.loginInformationGetLoginInformation(
            true,
            false,
            true, "none"
        )
        return wrapSingleWithoutAuthenticationCheck(TAG, traceToken, call)
    }

    companion object {
        private val TAG: String = LegacyAuthenticationService::class.java.getSimpleName()
    }
}
