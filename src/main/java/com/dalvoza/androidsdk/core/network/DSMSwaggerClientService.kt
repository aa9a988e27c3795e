package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.esign.client.ApiClient
import portal.aqua.rest.ApiClient as PortalApiClient
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Wrapper service to make Swagger based API calls
 */
@Generated
abstract class DSMSwaggerClientService : DSMBaseService() {
    companion object {
        internal const val KEY_AUTHORIZATION_SWAGGER = "SwaggerAuthorizationKey"
    }

    abstract val swaggerClientAuthenticationHeader: Pair<String, String>?

    open fun useDefaultSwaggerClientHeaders() = true

    fun setSwaggerClientHeaders(
        client: ApiClient,
        newHeaders: Map<String, String>,
    ) {
        client.addAuthorization(KEY_AUTHORIZATION_SWAGGER, Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().headers(newHeaders.toHeaders()).build())
        })
    }

    fun setSwaggerClientBaseUrl(client: ApiClient, baseUrl: String) {
        DSMCore.instance.networkConfig.restBaseUrl =
            DSMUtils.appendRestApiPathToBaseUrl(
                DSMUtils.getBaseUrlFromLegacyBaseUrl(baseUrl)
            )
        client.adapterBuilder.baseUrl(PortalApiClient.url(DSMCore.instance.networkConfig.restBaseUrl))
    }

    fun createSwaggerApiClient(
        traceToken: String = UUID.randomUUID().toString()
    ): ApiClient {
        val apiClient = ApiClient()
        val okClientBuilder = OkHttpClient.Builder()
        addInterceptor(okClientBuilder)
        okClientBuilder.callTimeout(750L, TimeUnit.SECONDS)
        apiClient.configureFromOkclient(okClientBuilder.build())
        apiClient.adapterBuilder?.baseUrl(PortalApiClient.url(DSMCore.instance.networkConfig.restBaseUrl))
        if (useDefaultSwaggerClientHeaders()) {
            val header = swaggerClientAuthenticationHeader as Pair<String, String>
            val headers =
                DSMUtils.getCommonApiHeaders(DSMCore.instance.context, traceToken)
            headers[header.first] = header.second
            apiClient.addAuthorization(
                KEY_AUTHORIZATION_SWAGGER,
                Interceptor { chain ->
                    chain.proceed(chain.request().newBuilder().headers(headers.toHeaders()).build())
                }
            )
        }

        return apiClient
    }

}
