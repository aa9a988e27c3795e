/*
 * Downloads envelope documents as raw response bodies through a Retrofit API. Each fetch makes a
 * new request id, takes the common API headers for that id, adds a Content-Type and the
 * authentication header, and passes the API call to wrapSingle with the class tag and the same id.
 * The Retrofit API is built from restRetrofit on first use and then reused.
 */
package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeDocumentsApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import java.util.UUID

class EnvelopeDocumentsService : DSMRetrofitService() {
    private val TAG = EnvelopeDocumentsService::class.java.simpleName
    /**
     * Built on first access, so restRetrofit must be usable by then; both fetches and
     * getEnvelopeDocumentsApi share this one instance.
     */
    private val envelopeDocumentsApi by lazy { initializeEnvelopeDocumentsApi() }

    private fun initializeEnvelopeDocumentsApi(): EnvelopeDocumentsApi = restRetrofit.create(EnvelopeDocumentsApi::class.java)

    fun getEnvelopeCombinedDocument(accountId: String, envelopeId: String): Single<okhttp3.ResponseBody> {
        val context = DSMCore.instance.context
        // The same id goes into the common headers and to wrapSingle, which ties the wrapped call
        // to the headers sent with it.
        var requestId = UUID.randomUUID().toString()
        val headers = DSMUtils.getCommonApiHeaders(context, requestId)
        val (name, value) = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        // These two entries are set after getCommonApiHeaders returns, so they replace any entry
        // with the same name from the common headers.
        headers[name] = value

        return wrapSingle(
            TAG,
            requestId
        ) { envelopeDocumentsApi.getEnvelopeCombinedDocument(headers, accountId, envelopeId) }
    }

    /**
     * Same header steps as the combined fetch, but it asks for one document by documentId.
     */
    fun getEnvelopeDocument(accountId: String, envelopeId: String, documentId: String): Single<okhttp3.ResponseBody> {
        val context = DSMCore.instance.context
        var requestId = UUID.randomUUID().toString()
        val headers = DSMUtils.getCommonApiHeaders(context, requestId)
        val (name, value) = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        headers[name] = value

        return wrapSingle(
            TAG,
            requestId
        ) { envelopeDocumentsApi.getEnvelopeDocument(headers, accountId, envelopeId, documentId) }
    }

    internal fun getEnvelopeDocumentsApi(): EnvelopeDocumentsApi = envelopeDocumentsApi

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
