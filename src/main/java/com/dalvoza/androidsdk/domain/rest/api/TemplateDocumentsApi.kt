/*
 * Declares two streaming GETs for a template's documents: one for the combined file and one for a
 * single document id. @Streaming stops Retrofit from buffering the whole body, so the caller reads
 * the ResponseBody as a stream and must close it.
 */
package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Streaming

/** Downloads a template's documents as PDF: all of them combined, or one. */
internal interface TemplateDocumentsApi {
    @Streaming
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/documents/combined")
    fun getTemplateCombinedDocument(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String, @Path("templateId") templateId: String
    ): Call<ResponseBody>

    @Streaming
    @GET("v2.1/accounts/{accountId}/templates/{templateId}/documents/{documentId}")
    fun getTemplateDocument(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Path("templateId") templateId: String, @Path("documentId") documentId: String
    ): Call<ResponseBody>
}
