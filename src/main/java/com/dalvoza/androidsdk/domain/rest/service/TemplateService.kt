package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import android.text.TextUtils
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import com.dalvoza.esign.api.TemplatesApi
import com.dalvoza.esign.model.EnvelopeTemplate
import com.dalvoza.esign.model.EnvelopeTemplateResults
import java.util.UUID

class TemplateService : DSMSwaggerClientService() {

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    override val swaggerClientAuthenticationHeader: Pair<String, String>
        get() = AuthUtils.getAuthenticationHeader()

    /**
     * A new client is built for each request ID, so every call carries its own ID.
     */
    private fun getTemplatesApi(requestId: String): TemplatesApi {
        return createSwaggerApiClient(requestId).createService(TemplatesApi::class.java)
    }

    /**
     * Gets the templates.
     *
     * @param accountId account Id associated with the templates.
     * @param filter    repository that contains the parameters for retrieving the list of templates. @return [EnvelopeTemplateResults]
     */
    internal fun getTemplates(accountId: String, userId: String, filter: DSTemplatesFilter): Single<EnvelopeTemplateResults> {
        // Comma separated folder IDs; stays null when the filter has none
        var folderIds: String? = null
        // Joins the IDs with commas between items, e.g. [a, b, c] gives "a,b,c". An empty list
        // also leaves folderIds null, because the loop never runs.
        val folderIdList = filter.folder_ids
        if (folderIdList != null) {
            for (i in folderIdList.indices) {
                var folderID = folderIdList[i].toString()
                if (i != folderIdList.size - 1) {
                    folderID += ","
                }
                folderIds = (folderIds ?: "") + folderID
            }
        }

        val requestId = UUID.randomUUID().toString()
        var userIdGuid: UUID? = null
        // An empty userId sends no user filter. A non-empty value that is not a valid UUID makes
        // UUID.fromString throw here, before the Single exists, so the caller gets an exception
        // rather than an error emission.
        if (!TextUtils.isEmpty(userId)) {
            userIdGuid = UUID.fromString(userId)
        }
        return wrapSingle(TAG, requestId) {
            // Arguments are positional and must match the generated signature. Results are ordered
            // by name, ascending.
            getTemplatesApi(requestId).templatesGetTemplates(
                accountId, filter.count, null, null, folderIds, null, null, null, null, null,
                null, null, ORDER_ASC, ORDER_BY_NAME, null, null, null, filter.start_position, null, null,
                null, null, null, userIdGuid
            )
        }
    }

    /**
     * Gets the template.
     *
     * @param accountId  Working account Id
     * @param templateId Id of the template which we want to retrieve
     * @param filter     repository that contains query parameters for retrieving DSTemplate.
     * @return [EnvelopeTemplate]
     */
    fun getTemplate(accountId: String, templateId: String, filter: DSTemplateFilter?): Single<EnvelopeTemplate> {
        // A null filter, or one with every flag off, sends an empty include. Setting documents and
        // tabs gives "documents,tabs", in the order of the checks below.
        var include = ""
        if (filter != null) {
            val supportedValues: MutableList<String> = ArrayList()
            if (filter.includeDocuments) {
                supportedValues.add("documents")
            }
            if (filter.includeTabs) {
                supportedValues.add("tabs")
            }
            if (filter.includePowerForms) {
                supportedValues.add("powerforms")
            }
            if (filter.includeTemplateFavoriteStatus) {
                supportedValues.add("favorite_template_status")
            }
            val stringBuilder = StringBuilder()
            for (i in supportedValues.indices) {
                var value: String = supportedValues[i]
                if (i != supportedValues.size - 1) {
                    value += ","
                }
                stringBuilder.append(value)
            }
            include = stringBuilder.toString()
        }

        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getTemplatesApi(requestId).templatesGetTemplate(accountId, templateId, include)
        }
    }

    /**
     * Retrieves the tabs defined for a template recipient.
     *
     * @param accountId       The account ID.
     * @param templateId      The template's ID.
     * @param recipientId     The ID of the recipient being accessed.
     */
    fun getTemplateRecipientTabs(accountId: String, templateId: String, recipientId: String): Single<com.dalvoza.esign.model.Tabs> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // The API takes recipientId before templateId, the reverse of this method's
            // parameters.
            getTemplatesApi(requestId).recipientsGetTemplateRecipientTabs(accountId, recipientId, templateId, true, false)
        }
    }

    companion object {
        private val TAG = TemplateService::class.java.simpleName

        const val ORDER_ASC = "asc"
        const val ORDER_BY_NAME = "name"
    }
}
