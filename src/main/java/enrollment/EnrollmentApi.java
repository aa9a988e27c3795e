/*
 * Declares the enrollment REST endpoints as a Retrofit service interface; each method only builds
 * a Call, and nothing is sent until the caller executes or enqueues it. Every path starts with
 * user/{eeClId}, filled from the first String argument. Personal, contact and spousal info each
 * have a GET and an update that returns the saved object. Dependents are listed, added, updated
 * and deleted by familyId, and signing is a two-step start-then-finish exchange.
 */
package enrollment;

import portal.aqua.enrollment.entities.ContactInfo;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.enrollment.entities.DependentRequirements;
import portal.aqua.enrollment.entities.PersonalInfo;
import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.entities.IdName;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EnrollmentApi {
    /**
     * Every codes/ call below has this same shape: one client id in, and a GenericListResponse of
     * IdName entries out.
     */
    @GET("user/{eeClId}/enrollment/codes/spousal_relationship")
    public Call<GenericListResponse<IdName>> getSpousalRelationshipCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/statement_types")
    public Call<GenericListResponse<IdName>> getStatementTypeCodes(@Path("eeClId") String clientId);

    /**
     * Returns Call<Void>, so the response body is discarded and only the status tells the caller
     * whether the add worked; updateDependent and deleteDependent need the familyId of an existing
     * dependent.
     */
    @POST("user/{eeClId}/enrollment/dependent_info/add")
    public Call<Void> addDependent(@Path("eeClId") String clientId, @Body DependentInfo dependent);

    @GET("user/{eeClId}/enrollment/codes/other_drug")
    public Call<GenericListResponse<IdName>> getOtherDrugCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/personal_info")
    public Call<PersonalInfo> getPersonalInfo(@Path("eeClId") String clientId);

    /**
     * Although this is a GET, the Void return means the body is ignored and only the HTTP status
     * reaches the caller, as with getBeneficiariesTotal.
     */
    @GET("user/{eeClId}/enrollment/beneficiaries/pension/total")
    public Call<Void> getPensionBeneficiariesTotal(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/provinces")
    public Call<GenericListResponse<IdName>> getProvinceCodes(@Path("eeClId") String clientId);

    /**
     * Sends the whole ContactInfo as the request body and returns the server's ContactInfo, the
     * same pattern that updatePersonalInfo and updateSpousalInfo follow.
     */
    @PUT("user/{eeClId}/enrollment/contact_info/update")
    public Call<ContactInfo> updateContactInfo(@Path("eeClId") String clientId, @Body ContactInfo contactInfo);

    /**
     * Both path parameters must be filled, and familyId selects which dependent under eeClId is
     * removed.
     */
    @DELETE("user/{eeClId}/enrollment/dependent_info/{familyId}/delete")
    public Call<Void> deleteDependent(@Path("eeClId") String eeClId, @Path("familyId") String familyId);

    @GET("user/{eeClId}/enrollment/dependent_info/requirements")
    public Call<DependentRequirements> getDependentRequirements(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/spousal_info")
    public Call<SpousalInfo> getSpousalInfo(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/contact_info")
    public Call<ContactInfo> getContactInfo(@Path("eeClId") String clientId);

    /**
     * Unlike every other path here, this one has no enrollment/ segment.
     */
    @GET("user/{eeClId}/beneficiaries/life_beneficiaries")
    public Call<GenericListResponse<BeneficiaryEditable>> getWorkingBeneficiaries(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/tax_types")
    public Call<GenericListResponse<IdName>> getTaxTypeCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/other_medical")
    public Call<GenericListResponse<IdName>> getOtherMedicalCodes(@Path("eeClId") String clientId);

    /**
     * Second step of signing: it posts back a SigningEnvelope, the type that startSigning returns,
     * and yields a SuccessPayload.
     */
    @POST("user/{eeClId}/enrollment/signing/finish")
    public Call<SuccessPayload> finishSigning(@Path("eeClId") String clientId, @Body SigningEnvelope envelope);

    @PUT("user/{eeClId}/enrollment/personal_info/update")
    public Call<PersonalInfo> updatePersonalInfo(@Path("eeClId") String clientId, @Body PersonalInfo personalInfo);

    @GET("user/{eeClId}/enrollment/codes/dependent_relationship")
    public Call<GenericListResponse<IdName>> getDependentRelationshipCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/eligibility_types")
    public Call<GenericListResponse<IdName>> getEligibilityTypeCodes(@Path("eeClId") String clientId);

    @PUT("user/{eeClId}/enrollment/spousal_info/update")
    public Call<SpousalInfo> updateSpousalInfo(@Path("eeClId") String clientId, @Body SpousalInfo spousalInfo);

    /**
     * First step of signing; even without a public modifier it is public, as every interface
     * method is.
     */
    @POST("user/{eeClId}/enrollment/signing/start")
    Call<SigningEnvelope> startSigning(@Path("eeClId") String clientId, @Body SigningRedirectUrl redirectUrl);

    @GET("user/{eeClId}/enrollment/dependent_info")
    public Call<GenericListResponse<DependentInfo>> getDependents(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/other_vision")
    public Call<GenericListResponse<IdName>> getOtherVisionCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/marital_status")
    public Call<GenericListResponse<IdName>> getMaritalStatusCodes(@Path("eeClId") String clientId);

    /**
     * Takes nothing beyond the client id, so the path alone identifies the consent change.
     */
    @PUT("user/{eeClId}/enrollment/privacy_consent/update")
    public Call<Void> updatePrivacyConsent(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/gender")
    public Call<GenericListResponse<IdName>> getGenderCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/beneficiaries/total")
    public Call<Void> getBeneficiariesTotal(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/language")
    public Call<GenericListResponse<IdName>> getLanguageCodes(@Path("eeClId") String clientId);

    @GET("user/{eeClId}/enrollment/codes/notification_types")
    public Call<GenericListResponse<IdName>> getNotificationTypeCodes(@Path("eeClId") String clientId);

    /**
     * Takes the full DependentInfo body together with familyId; like addDependent, it returns no
     * body.
     */
    @PUT("user/{eeClId}/enrollment/dependent_info/{familyId}/update")
    public Call<Void> updateDependent(@Path("eeClId") String eeClId, @Path("familyId") String familyId,
                                      @Body DependentInfo dependent);

    @GET("user/{eeClId}/enrollment/codes/other_dental")
    public Call<GenericListResponse<IdName>> getOtherDentalCodes(@Path("eeClId") String clientId);

    /**
     * Creates spousal info with POST, whereas updateSpousalInfo changes it with PUT; both return
     * the server's SpousalInfo.
     */
    @POST("user/{eeClId}/enrollment/spousal_info/add")
    public Call<SpousalInfo> addSpousalInfo(@Path("eeClId") String clientId, @Body SpousalInfo spousalInfo);
}
