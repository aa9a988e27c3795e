/*
 * Declares, for Retrofit, the REST endpoints of one interactive message, each addressed by the
 * eeClId and websId path segments. Together the calls cover the message's flow: fetching and
 * posting question answers, updating status, reading and posting the beneficiary list with the
 * screen details used to show it, reading a summary, starting and finishing a signing session, and
 * fetching the completion content. Each method returns a Call that sends nothing until the caller
 * executes or enqueues it. The base URL and body converters come from the Retrofit instance that
 * creates the implementation.
 */
package app.messages2;

import portal.aqua.entities.GenericListResponse;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaries;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveComplete;
import portal.aqua.messages.interactive.entities.InteractiveConfirmation;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveOffer;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InteractiveMessageApi {

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/questions")
    Call<InteractiveOffer> getQuestions(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId
    );

    /**
     * Answers are posted to the same path they are read from, in the same InteractiveOffer shape
     * that getQuestions returns.
     */
    @POST("webs/user/{eeClId}/interactive-messages/{websId}/questions")
    Call<Void> postQuestions(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Body final InteractiveOffer offer
    );

    /**
     * The Void response means callers can act only on whether the call succeeded, not on a
     * returned body.
     */
    @PUT("webs/user/{eeClId}/interactive-messages/{websId}/status")
    Call<Void> updateStatus(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Body final InteractiveMessageStatus status
    );

    /**
     * The beneficiaries come back wrapped in GenericListResponse rather than as a bare list.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary")
    Call<GenericListResponse<InteractiveBeneficiaryEditable>> getBeneficiaries(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId
    );

    /**
     * Posts the whole beneficiary set as one InteractiveBeneficiaries body, through the parameter
     * named offer, to the path getBeneficiaries reads from.
     */
    @POST("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary")
    Call<Void> postBeneficiaries(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Body final InteractiveBeneficiaries offer
    );

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/screen_details")
    Call<InteractiveScreenDetails> getScreenDetails(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId
    );

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary/screen_details")
    Call<InteractiveBeneficiaryScreenDetails> getBeneficiaryScreenDetails(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId
    );

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/summary")
    Call<InteractiveConfirmation> getSummary(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId
    );

    /**
     * Sends the redirect URL in the body and receives a SigningEnvelope.
     */
    @POST("webs/user/{eeClId}/interactive-messages/{websId}/signing")
    Call<SigningEnvelope> startSigning(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Body final SigningRedirectUrl redirectUrl
    );

    /**
     * Takes a SigningEnvelope, the type startSigning returns, through the parameter named
     * successPayload, and answers with a SuccessPayload.
     */
    @POST("webs/user/{eeClId}/interactive-messages/{websId}/signing/finish")
    Call<SuccessPayload> finishSigning(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Body final SigningEnvelope successPayload
    );

    /**
     * displayType is sent as a query parameter, and Retrofit leaves it out of the URL when the
     * value is null.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/complete")
    Call<InteractiveComplete> getComplete(
            @Path("eeClId") final String eeClId,
            @Path("websId") final String websId,
            @Query("displayType") final String displayType
    );

}
