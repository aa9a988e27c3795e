/*
 * Declares the enrollment REST endpoints as a Retrofit interface; Retrofit builds the
 * implementation, and each method returns a Call that the caller runs with execute or enqueue.
 * Every path is relative to the client's base URL and starts with the user identifier eeClId,
 * which the caller passes in. Reads use GET, updates use PUT, and additions use POST, and
 * Call<Void> endpoints report their outcome only through the HTTP status.
 */
package portal.aqua.enrollment;

import okhttp3.ResponseBody;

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

/**
 * The paths hold no leading slash, so Retrofit appends them to the base URL's path.
 */
public interface EnrollmentApiInterface {
    //ContactInfo
    @GET("user/{eeClId}/enrollment/contact_info")
    Call<ContactInfo> getContactInfo(@Path("eeClId") String eeClId);

    /**
     * Sends the whole ContactInfo as the JSON body and returns the server's version of the record.
     */
    @PUT("user/{eeClId}/enrollment/contact_info/update")
    Call<ContactInfo> updateContactInfo(@Path("eeClId") String eeClId, @Body ContactInfo contactInfo);

    //Onboarding Signing
    @POST("user/{eeClId}/enrollment/signing/start")
    Call<SigningEnvelope> signingStart(@Path("eeClId") String eeClId, @Body SigningRedirectUrl redirectUrls);

    /**
     * Takes the SigningEnvelope type that signingStart returns, so a signing flow calls start
     * first and then posts the envelope back here.
     */
    @POST("user/{eeClId}/enrollment/signing/finish")
    Call<SuccessPayload> signingFinish(@Path("eeClId") String eeClId, @Body SigningEnvelope envelope);

    //PersonalInfo
    @GET("user/{eeClId}/enrollment/personal_info")
    Call<PersonalInfo> getPersonalInfo(@Path("eeClId") String eeClId);

    @PUT("user/{eeClId}/enrollment/personal_info/update")
    Call<PersonalInfo> updatePersonalInfo(@Path("eeClId") String eeClId, @Body PersonalInfo personalInfo);

    //Coverage
    @GET("user/{eeClId}/enrollment/dependent_info")
    Call<GenericListResponse<DependentInfo>> getDependentInfo(@Path("eeClId") String eeClId);

    /**
     * Returns Call<Void>, so success is judged from response.isSuccessful() only.
     */
    @POST("user/{eeClId}/enrollment/dependent_info/add")
    Call<Void> addDependent(@Path("eeClId") String eeClId, @Body DependentInfo dependentInfo);

    /**
     * familyId picks which dependent in the user's record is replaced.
     */
    @PUT("user/{eeClId}/enrollment/dependent_info/{familyId}/update")
    Call<Void> updateDependent(@Path("eeClId") String eeClId, @Path("familyId") String familyId, @Body DependentInfo dependentInfo);

    /**
     * DELETE carries no body; both path values identify the dependent.
     */
    @DELETE("user/{eeClId}/enrollment/dependent_info/{familyId}/delete")
    Call<Void> deleteDependent(@Path("eeClId") String eeClId, @Path("familyId") String familyId);

    //SpousalInfo
    @GET("user/{eeClId}/enrollment/spousal_info")
    Call<SpousalInfo> getSpousalInfo(@Path("eeClId") String eeClId);

    @PUT("user/{eeClId}/enrollment/spousal_info/update")
    Call<SpousalInfo> updateSpousalInfo(@Path("eeClId") String eeClId, @Body SpousalInfo spousalInfo);

    /**
     * Creates spousal info with POST, while updateSpousalInfo above replaces it with PUT.
     */
    @POST("user/{eeClId}/enrollment/spousal_info/add")
    Call<SpousalInfo> addSpousalInfo(@Path("eeClId") String eeClId, @Body SpousalInfo spousalInfo);

    //Requirements
    @GET("user/{eeClId}/enrollment/codes/marital_status")
    Call<GenericListResponse<IdName>> getMaritalStatus(@Path("eeClId") String eeClId);

    /**
     * This and the other code endpoints return IdName lists wrapped in GenericListResponse, for
     * use as dropdown options.
     */
    @GET("user/{eeClId}/enrollment/codes/gender")
    Call<GenericListResponse<IdName>> getGender(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/provinces")
    Call<GenericListResponse<IdName>> getProvinces(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/language")
    Call<GenericListResponse<IdName>> getLanguage(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/dependent_relationship")
    Call<GenericListResponse<IdName>> getDependentRelationship(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/spousal_relationship")
    Call<GenericListResponse<IdName>> getSpousalRelationship(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/statement_types")
    Call<GenericListResponse<IdName>> getStatementTypes(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/notification_types")
    Call<GenericListResponse<IdName>> getNotificationTypes(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/tax_types")
    Call<GenericListResponse<IdName>> getTaxTypes(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/eligibility_types")
    Call<GenericListResponse<IdName>> getEligibilityTypes(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/other_dental")
    Call<GenericListResponse<IdName>> getOtherDental(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/other_drug")
    Call<GenericListResponse<IdName>> getOtherDrug(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/other_medical")
    Call<GenericListResponse<IdName>> getOtherMedical(@Path("eeClId") String eeClId);

    @GET("user/{eeClId}/enrollment/codes/other_vision")
    Call<GenericListResponse<IdName>> getOtherVision(@Path("eeClId") String eeClId);

    /**
     * Returns a single requirements object rather than a list.
     */
    @GET("user/{eeClId}/enrollment/dependent_info/requirements")
    Call<DependentRequirements> getDependentRequirements(@Path("eeClId") String eeClId);

    //Beneficiaries

    @GET("user/{eeClId}/beneficiaries")
    Call<GenericListResponse<BeneficiaryEditable>> getBeneficiaries(@Path("eeClId") String eeClId);

    @POST("user/{eeClId}/enrollment/beneficiaries")
    Call<Void> addPensionBeneficiary(@Path("eeClId") String eeClId, @Body BeneficiaryEditable beneficiary);

    /**
     * Returns the raw ResponseBody, so the caller reads the report bytes itself.
     */
    @GET("user/{eeClId}/beneficiaries/designation_report")
    Call<ResponseBody> getPensionBeneficiaryDesignationReport(@Path("eeClId") String eeClId);

    /**
     * A GET whose body is ignored; only the status code tells the caller the result.
     */
    @GET("user/{eeClId}/enrollment/test/complete")
    Call<Void> getTestComplete(@Path("eeClId") String eeClId);

    //Beneficiary totals and life beneficiaries
    @GET("user/{eeClId}/enrollment/beneficiaries/total")
    Call<Void> checkWorkingBeneficiaryTotals(@Path("eeClId") String eeClId);

    /**
     * Like the working totals check, the outcome comes only from the status code.
     */
    @GET("user/{eeClId}/enrollment/beneficiaries/pension/total")
    Call<Void> checkPensionBeneficiaryTotals(@Path("eeClId") String eeClId);

    /**
     * Lists life beneficiaries in the same GenericListResponse wrapper as getBeneficiaries.
     */
    @GET("user/{eeClId}/beneficiaries/life_beneficiaries")
    Call<GenericListResponse<BeneficiaryEditable>> getWorkingBeneficiaries(@Path("eeClId") String eeClId);

    /**
     * A GET that returns no data; callers rely on its status code to know whether the table was
     * filled.
     */
    @GET("user/{eeClId}/beneficiaries/life_beneficiaries/populate")
    Call<Void> populateWorkingBeneficiariesTable(@Path("eeClId") String eeClId);

    /**
     * A PUT with no request body; the path alone names the consent being updated.
     */
    @PUT("user/{eeClId}/enrollment/privacy_consent/update")
    Call<Void> getUpdatePrivacyConsent(@Path("eeClId") String eeClId);

}
