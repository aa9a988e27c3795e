/*
 * Declares the Retrofit endpoints for a single interactive message. Each endpoint is addressed by
 * a user id and a message id, both placed in the path under
 * webs/user/{eeClId}/interactive-messages/{websId}. The GET calls fetch screen texts, the question
 * offer, a summary, beneficiaries and the completion screen. The POST and PUT calls save answers
 * and beneficiaries, start and finish signing, and update status. Every method returns an
 * unexecuted Call, so the caller chooses whether to run it synchronously or asynchronously.
 * signingStart yields a SigningEnvelope, which is the same type signingFinish takes as its body.
 */
package portal.aqua.messages.interactive;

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

/**
 * This interface defines the api calls for interactive messages
 */

public interface InteractiveApiInterface {

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/screen_details")
    Call<InteractiveScreenDetails> getScreenDetails(@Path("eeClId") String id, @Path("websId") String websId);

    /**
     * The GET and the POST below share one path and one InteractiveOffer type, so a fetched offer
     * can be filled in and posted back whole.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/questions")
    Call<InteractiveOffer> getOffer(@Path("eeClId") String id, @Path("websId") String websId);

    @POST("webs/user/{eeClId}/interactive-messages/{websId}/questions")
    Call<Void> postQuestions(@Path("eeClId") String id, @Path("websId") String websId, @Body InteractiveOffer offer);

    /**
     * Returns the summary that is shown before the user confirms.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/summary")
    Call<InteractiveConfirmation> getConfirmation(@Path("eeClId") String id, @Path("websId") String websId);

    /**
     * The beneficiary list arrives wrapped in GenericListResponse, but the POST below sends it
     * wrapped in InteractiveBeneficiaries instead.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary")
    Call<GenericListResponse<InteractiveBeneficiaryEditable>> getBeneficiaries(@Path("eeClId") String id, @Path("websId") String websId);

    @POST("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary")
    Call<Void> postBeneficiaries(@Path("eeClId") String id, @Path("websId") String websId, @Body InteractiveBeneficiaries beneficiaries);

    @GET("webs/user/{eeClId}/interactive-messages/{websId}/beneficiary/screen_details")
    Call<InteractiveBeneficiaryScreenDetails> getBeneficiaryScreenDetails(@Path("eeClId") String id, @Path("websId") String websId);

    /**
     * displayType goes into the query string; Retrofit leaves the parameter out when the value is
     * null.
     */
    @GET("webs/user/{eeClId}/interactive-messages/{websId}/complete")
    Call<InteractiveComplete> getComplete(@Path("eeClId") String id, @Path("websId") String websId, @Query("displayType") String displayType);

    /**
     * The caller sends the redirect URL the signing session should return to, and receives a
     * SigningEnvelope.
     */
    @POST("webs/user/{eeClId}/interactive-messages/{websId}/signing")
    Call<SigningEnvelope> signingStart(@Path("eeClId") String id, @Path("websId") String websId, @Body SigningRedirectUrl redirectUrl);

    @POST("webs/user/{eeClId}/interactive-messages/{websId}/signing/finish")
    Call<SuccessPayload> signingFinish(@Path("eeClId") String id, @Path("websId") String websId, @Body SigningEnvelope envelope);

    /**
     * PUT returns no body, so success can only be judged from the HTTP status of the Response.
     */
    @PUT("webs/user/{eeClId}/interactive-messages/{websId}/status")
    Call<Void> putStatus(@Path("eeClId") String id, @Path("websId") String websId, @Body InteractiveMessageStatus status);

}
