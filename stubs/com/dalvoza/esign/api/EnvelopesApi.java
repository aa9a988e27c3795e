/*
 * Declares Retrofit calls under v2.1/accounts/{accountId}/envelopes of the e-sign REST API:
 * reading an envelope and a recipient's consumer disclosure, signature and tabs, and posting a
 * recipient view.
 */
package com.dalvoza.esign.api;

import com.dalvoza.esign.model.ConsumerDisclosure;
import com.dalvoza.esign.model.Envelope;
import com.dalvoza.esign.model.RecipientViewRequest;
import com.dalvoza.esign.model.Tabs;
import com.dalvoza.esign.model.UserSignature;
import com.dalvoza.esign.model.ViewUrl;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * Stand-in for the e-sign REST API EnvelopesApi (written for this project from the SDK's calls; the
 * maker's published client is not used). Served on loopback by stubs/server/ESignServer.
 */
public interface EnvelopesApi {
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}")
    Call<Envelope> envelopesGetEnvelope(@Path("accountId") String accountId, @Path("envelopeId") String envelopeId,
                                        @Query("advanced_update") Boolean advancedUpdate, @Query("include") String include);

    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/consumer_disclosure/{langCode}")
    Call<ConsumerDisclosure> consumerDisclosureGetConsumerDisclosureEnvelopeIdRecipientId(
            @Path("accountId") String accountId, @Path("envelopeId") String envelopeId,
            @Path("recipientId") String recipientId, @Path("langCode") String langCode);

    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature")
    Call<UserSignature> recipientsGetRecipientSignature(@Path("accountId") String accountId,
            @Path("envelopeId") String envelopeId, @Path("recipientId") String recipientId);

    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/tabs")
    Call<Tabs> recipientsGetRecipientTabs(@Path("accountId") String accountId, @Path("envelopeId") String envelopeId,
            @Path("recipientId") String recipientId, @Query("include_anchor_tab_locations") Boolean includeAnchorTabLocations,
            @Query("include_metadata") Boolean includeMetadata);

    /** Creates the recipient view: the URL of the signing page for an embedded (captive) signer. */
    @POST("v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/recipient")
    Call<ViewUrl> viewsPostEnvelopeRecipientView(@Path("accountId") String accountId, @Path("envelopeId") String envelopeId,
                                                 @Body RecipientViewRequest recipientViewRequest);
}
