/*
 * Builds envelope-creation requests and sends them either from a template, as a JSON body, or from
 * local documents, as a JSON body plus one multipart part per readable file. Both public methods
 * first blank the caller's envelope ID and set its sent date to today. They then add the auth
 * header to the common headers and serialize the request right away. The network call itself is
 * deferred inside wrapSingle under a per-call request ID. The local-document path opens file
 * streams before returning; if building the parts throws, each stream opened so far is closed and
 * the exception is rethrown.
 */
package com.dalvoza.androidsdk.domain.rest.service

import okhttp3.Headers.Companion.headersOf

import io.reactivex.Single
import android.content.Context
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeApi
import okhttp3.ResponseBody as EnvelopeResponse
import com.dalvoza.androidsdk.domain.rest.model.TemplateEnvelopeRequest
import com.dalvoza.esign.model.TemplateRole
import com.dalvoza.androidsdk.domain.rest.util.RequestBodyUtil
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.EnvelopeStatus
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Creates envelopes from templates or from local documents.
 */

internal class EnvelopeCreateService: DSMRetrofitService() {

    /**
     * Creates the [EnvelopeApi] instance.
     */
    private fun getEnvelopeApi(apiTimeout: Int): EnvelopeApi =
        getDSCustomRetrofit(apiTimeout.toLong()).create(EnvelopeApi::class.java)

    /**
     * Converts [DSEnvelope] model class object to [TemplateEnvelopeRequest] object so that it can be received by the API
     * @param [DSEnvelope] which is to be converted
     * @return [TemplateEnvelopeRequest] request to create an envelope from the template.
     */
    private fun convertEnvelopeToTemplateEnvelopeRequest(templateId: String, envelope: DSEnvelope): TemplateEnvelopeRequest {
        val envelopeRequest: TemplateEnvelopeRequest = TemplateEnvelopeRequest()
        envelopeRequest.envelopeId = envelope.envelopeId
        envelopeRequest.status = envelope.status.toString()
        envelopeRequest.createdDateTime = envelope.createdDateTime?.toString()
        envelopeRequest.emailBlurb = envelope.emailBlurb
        envelopeRequest.emailSubject = envelope.emailSubject
        // This replaces the status copied above, so every template request carries SENT whatever
        // the envelope's own status is.
        envelopeRequest.status = EnvelopeStatus.SENT.status
        envelopeRequest.brandId = envelope.brandId
        // A null sentDateTime falls back to today's date, and either value is formatted in UTC.
        envelopeRequest.setSentDateTime(DSMDateUtils.formatInUTC(
            envelope.sentDateTime ?: DSMDateUtils.getTodaysDate()))
        envelopeRequest.brandId = envelope.brandId
        envelopeRequest.envelopeIdStamping = envelope.envelopeIdStamping
        envelopeRequest.customFields =
            EnvelopeDto().buildCustomFieldsToApi(envelope)
        envelopeRequest.templateId = templateId
        // Each recipient maps to one TemplateRole; a null recipients list gives an empty list
        // rather than null.
        val templateRoles = mutableListOf<TemplateRole>()
        envelope.recipients?.forEach {
            templateRoles.add(
                EnvelopeDto()
                    .buildTemplateRole(it)
            )
        }
        envelopeRequest.templateRoles = templateRoles
        return envelopeRequest
    }

    /**
     * Creates envelope from template.
     *
     * @param accountId ID of the user account.
     * @param templateId ID of the template.
     * @return [EnvelopeResponse] created Envelope from template contents.
     */
    fun createEnvelopeFromTemplate(accountId: String, templateId: String, envelope: DSEnvelope): Single<EnvelopeResponse> {
        // The same UUID goes into the common headers and into wrapSingle, so the request and its
        // logging share one ID.
        val apiRequestId: String = UUID.randomUUID().toString()
        val headerMap: MutableMap<String, String> =
            DSMUtils.getCommonApiHeaders(
                DSMCore.getInstance().context,
                apiRequestId
            )
        val authHeader = AuthUtils.getAuthenticationHeader()
        headerMap[authHeader.first] = authHeader.second
        // These assignments change the caller's DSEnvelope object itself, and they must run before
        // serialization so the request picks them up.
        envelope.envelopeId = ""
        envelope.sentDateTime = DSMDateUtils.getTodaysDate()

        // Serialization happens when this method is called, not on subscription, so later edits to
        // the envelope are not sent.
        val reqBody =
            gson.toJson(convertEnvelopeToTemplateEnvelopeRequest(templateId, envelope))

        return wrapSingle(
            TAG,
            apiRequestId
        ) {
            // This path always passes 15 as the timeout, while the local-document path passes the
            // caller's apiTimeout.
            getEnvelopeApi(15).createEnvelopeFromTemplate(
                headerMap,
                accountId,
                RequestBody.create("application/json".toMediaTypeOrNull(), reqBody)
            )
        }
    }

    /**
     * Creates envelope from documents.
     *
     * Parses [DSEnvelope] to create the envelope request and prepares the document request which is in
     * multipart form.
     * @param accountId    ID of the user account.
     * @param apiTimeout Api Timeout
     * @param envelope [DSEnvelope] to be sent.
     * @return [EnvelopeResponse] EnvelopeResponse.
     */
    @Throws(FileNotFoundException::class)
    fun createEnvelopeFromLocalEnvelope(
        accountId: String,
        apiTimeout: Int,
        envelope: DSEnvelope
    ): Single<EnvelopeResponse> {
        val apiRequestId: String = UUID.randomUUID().toString()
        val context: Context = DSMCore.getInstance().context
        val headerMap: MutableMap<String, String> =
            DSMUtils.getCommonApiHeaders(
                context,
                apiRequestId
            )
        val authHeader = AuthUtils.getAuthenticationHeader()
        headerMap[authHeader.first] = authHeader.second
        envelope.envelopeId = ""
        // EnvelopeSentDateTime
        envelope.sentDateTime = DSMDateUtils.getTodaysDate()
        val reqBody =
            gson.toJson(
                EnvelopeUtils.convertEnvelopeToEnvelopeRequest(envelope)
            )
        // openedInputs tracks every stream opened so far so the catch block can close them if a
        // later document throws.
        val filePartsArr = mutableListOf<MultipartBody.Part>()
        val openedInputs = mutableListOf<FileInputStream>()

        try {
        envelope.documents?.forEach {
            // A document whose file is missing is logged and skipped, so the request can carry
            // fewer parts than the envelope has documents.
            val file = File(it.uri)
            if (!file.exists()) {
                DSMLog.e(TAG, "Error in retrieving the file using document uri")
                return@forEach
            }

            var input: FileInputStream? = null

            // A valid PDF is streamed as is. Otherwise, when file encryption is enabled, the file
            // is read through DSMSecureFile; any exception there falls back to a raw stream.
            if (PdfUtils.isPDFValid(file)) {
                input = FileInputStream(file)
            } else {
                if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    try {
                        input = DSMSecureFile.Builder(
                            context, file
                        ).build().getFileInputStream()
                    } catch (e: Exception) {
                        DSMLog.e(TAG, "Error in retrieving file Input stream:", e)
                        // In case document is not encrypted
                        input = FileInputStream(file)
                    }
                } else {
                    input = FileInputStream(file)
                }
            }

            // The stream is recorded before the checks below so it still gets closed if a later
            // step throws.
            input?.let { stream -> openedInputs.add(stream) }
            if (!file.exists() || input == null) {
                DSMLog.e(TAG, "Error in retrieving the file using document uri")
                return@forEach
            }
            // When no MIME type is found, the empty string makes toMediaTypeOrNull return null, so
            // the part is sent without a content type.
            val fileBody: RequestBody = RequestBodyUtil.create(
                (
                    EnvelopeUtils.getMimeType(
                        it.uri
                    ) ?: ""
                ).toMediaTypeOrNull(), input
            )

            // ".pdf" is always added to the document name. For example, name "Lease" with
            // documentId "3" gives filename="Lease.pdf" and documentId="3".
            val headers = headersOf(
                "Content-Disposition",
                "file; filename=\"" + it.name + ".pdf\"; fileExtension=\"pdf\"; documentId=\"" + it.documentId + "\""
            )
            val part: MultipartBody.Part = MultipartBody.Part.create(
                headers, fileBody
            )
            filePartsArr.add(part)
        }
        } catch (e: Exception) {
            // Close errors are only logged, so the original exception is the one rethrown.
            openedInputs.forEach { stream ->
                try {
                    stream.close()
                } catch (closeError: Exception) {
                    DSMLog.e(TAG, "Error in closing file Input stream:", closeError)
                }
            }
            throw e
        }

        // On success the opened streams are kept and passed into the file request bodies rather
        // than closed here.
        return wrapSingle(
            TAG,
            apiRequestId
        ) {
            getEnvelopeApi(apiTimeout).createEnvelopeFromLocalEnvelope(
                headerMap,
                accountId,
                RequestBody.create("application/json".toMediaTypeOrNull(), reqBody), filePartsArr
            )
        }
    }

    /**
     * Checks whether the access token or API password is valid.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    /**
     * TAG labels the log lines and the wrapSingle calls in this class.
     */
    companion object {
        private const val TAG = "EnvelopeCreateService"
    }
}
