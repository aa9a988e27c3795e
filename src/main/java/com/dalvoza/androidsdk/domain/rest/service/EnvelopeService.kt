/*
 * Fetches envelope data through a generated Swagger client: the envelope itself, and a recipient's
 * consumer disclosure, signature and tabs. Each call makes a new request id, builds a new
 * EnvelopesApi from a client created for that id, and wraps the call with wrapSingle under the
 * class tag. The authentication header for the client comes from the overridden property, which
 * asks AuthUtils on every read.
 */
package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.EnvelopesApi
import java.util.UUID

class EnvelopeService : DSMSwaggerClientService() {
    private val TAG = EnvelopeService::class.java.simpleName
    private val LANGUAGE_CODE_ENGLISH = "en"

    /**
     * Builds a new client and service on every call, so no state is shared between requests and
     * each one carries its own id.
     */
    private fun getEnvelopesApi(requestId: String): EnvelopesApi {
        return createSwaggerApiClient(requestId).createService(EnvelopesApi::class.java)
    }

    /**
     * A null filter, or one with no include flag set, leaves params empty; the filter only chooses
     * which names go into that string.
     */
    fun getEnvelope(accountId: String, envelopeId: String, filter: EnvelopeFilter?): Single<com.dalvoza.esign.model.Envelope> {
        var params: String = ""
        if (filter != null) {
            val filters = mutableListOf<String>()

            if (filter.includeDocuments) {
                filters.add("documents")
            }

            if (filter.includeRecipients) {
                filters.add("recipients")
            }

            if (filter.includeTabs) {
                filters.add("tabs")
            }

            if (filter.includeCustomFields) {
                filters.add("custom_fields")
            }

            // Joins the names with commas: every name except the last gets a trailing comma. For
            // example, documents and tabs enabled gives index 0 "documents," and index 1 "tabs",
            // so params is "documents,tabs".
            filters.forEachIndexed { index, filterName ->
              params += when(index != filters.size - 1) {
                    true -> "$filterName,"
                    else -> filterName
                }
            }
        }
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId).envelopesGetEnvelope(accountId, envelopeId, false, params)
        }
    }

    /**
     * The language code is always English here; callers cannot choose another.
     */
    fun getRecipientConsumerDisclosure(accountId: String, envelopeId: String, recipientId: String): Single<com.dalvoza.esign.model.ConsumerDisclosure> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId)
                .consumerDisclosureGetConsumerDisclosureEnvelopeIdRecipientId(accountId, envelopeId,
                    recipientId, LANGUAGE_CODE_ENGLISH)
        }
    }

    fun getRecipientSignature(accountId: String, envelopeId: String, recipientId: String): Single<com.dalvoza.esign.model.UserSignature> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId)
                .recipientsGetRecipientSignature(accountId, envelopeId, recipientId)
        }
    }

    fun getRecipientTabs(accountId: String, envelopeId: String, recipientId: String): Single<com.dalvoza.esign.model.Tabs> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId)
                .recipientsGetRecipientTabs(accountId, envelopeId, recipientId, true, false)
        }
    }

    /**
     * A getter rather than a stored value, so each read gets the header AuthUtils gives at that
     * moment.
     */
    override val swaggerClientAuthenticationHeader: Pair<String, String>
        get() = AuthUtils.getAuthenticationHeader()

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
