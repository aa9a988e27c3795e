/*
 * Declares the two multipart calls used to sync an envelope. A POST creates the envelope from its
 * JSON definition, document parts and signature parts. A PUT updates one existing envelope's
 * recipients from a part named recipients, plus signature parts. Both return an unexecuted Call
 * whose raw body the caller parses.
 */
package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/** Syncs an envelope signed offline: creates it with its documents and signature/initials images, or updates its recipients and tabs. */
internal interface EnvelopeSyncApi {
    @Multipart
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeWithSignInitialImage(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Part("envelope_definition") envelope: RequestBody, @Part documents: List<MultipartBody.Part>,
        @Part signatures: List<MultipartBody.Part>
    ): Call<ResponseBody>

    @Multipart
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients")
    fun updateEnvelopeWithRecipientAndTabs(
        @HeaderMap headers: Map<String, String>, @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String, @Part("recipients") recipients: RequestBody,
        @Part signatures: List<MultipartBody.Part>
    ): Call<ResponseBody>
}
