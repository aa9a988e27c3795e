/*
 * Declares Retrofit calls on an account's envelopes: two POSTs to the same envelopes path and two
 * PUTs that upload one recipient's initials or signature image. One POST creates an envelope from
 * a template with a plain body, and the other sends a multipart request with the definition and
 * documents. Every call takes the caller's header map and the account id as a path segment. Each
 * returns an unexecuted Call of the raw body, which the caller runs and parses.
 */
package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/** Envelope creation (from a template or a local envelope with its documents) and recipient signature images. */
internal interface EnvelopeApi {
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeFromTemplate(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String, @Body body: RequestBody
    ): Call<ResponseBody>

    @Multipart
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeFromLocalEnvelope(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Part("envelope_definition") body: RequestBody, @Part documents: List<MultipartBody.Part>
    ): Call<ResponseBody>

    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/initials_image")
    fun setRecipientInitialsImage(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String, @Path("recipientId") recipientId: String, @Body image: RequestBody
    ): Call<ResponseBody>

    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature_image")
    fun setRecipientSignatureImage(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String, @Path("recipientId") recipientId: String, @Body image: RequestBody
    ): Call<ResponseBody>
}
