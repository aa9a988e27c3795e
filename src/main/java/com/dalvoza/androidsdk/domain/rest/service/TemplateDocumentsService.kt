/*
 * Fetches a template's documents as raw response bodies through a Retrofit API. Each public method
 * builds its own header map from the common API headers for a fresh random request id, adds an
 * octet-stream content type and the current authentication header, then passes the API call to
 * wrapSingle. The API proxy is created from restRetrofit on first use and reused afterwards.
 */
package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import android.content.Context
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.TemplateDocumentsApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import java.util.UUID

class TemplateDocumentsService : DSMRetrofitService() {

    /**
     * Lazy, so restRetrofit is only read when the first request runs, not when the service is
     * constructed.
     */
    private val templateDocumentsApi: TemplateDocumentsApi by lazy {
        initialize()
    }

    private fun initialize(): TemplateDocumentsApi {
        return restRetrofit.create(TemplateDocumentsApi::class.java)
    }

    internal fun getTemplateDocumentsApi(): TemplateDocumentsApi {
        return templateDocumentsApi
    }

    /**
     * Token or password validity is decided entirely by AuthUtils.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    /**
     * Retrieves the combined document of the specified template.
     *
     * @param accountId  The account ID.
     * @param templateId The template's ID.
     */
    fun getTemplateCombinedDocument(accountId: String, templateId: String): Single<okhttp3.ResponseBody> {
        val requestId = UUID.randomUUID().toString()
        val context: Context = DSMCore.getInstance().context
        // The request id goes both into these headers and into wrapSingle below, so both carry the
        // same value.
        val headers = DSMUtils.getCommonApiHeaders(context, requestId)

        val authHeader = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        // The pair's first element is the header name and the second its value.
        headers[authHeader.first] = authHeader.second

        return wrapSingle(TAG, requestId) {
            // Runs inside the lambda, so the API call is made only when wrapSingle invokes it.
            getTemplateDocumentsApi().getTemplateCombinedDocument(headers, accountId, templateId)
        }
    }

    /**
     * Retrieves the specified document of the template.
     *
     * @param accountId  The account ID.
     * @param templateId The template's ID.
     * @param documentId The document's ID.
     */
    fun getTemplateDocument(accountId: String, templateId: String, documentId: String): Single<okhttp3.ResponseBody> {
        val requestId = UUID.randomUUID().toString()
        val context: Context = DSMCore.getInstance().context
        val headers = DSMUtils.getCommonApiHeaders(context, requestId)

        val authHeader = AuthUtils.getAuthenticationHeader()
        headers["Content-Type"] = "application/octet-stream"
        headers[authHeader.first] = authHeader.second

        return wrapSingle(TAG, requestId) {
            getTemplateDocumentsApi().getTemplateDocument(headers, accountId, templateId, documentId)
        }
    }

    companion object {
        /**
         * Tag passed to wrapSingle by both request methods.
         */
        private val TAG = TemplateDocumentsService::class.java.simpleName
    }
}
