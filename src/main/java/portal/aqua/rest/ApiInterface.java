/*
 * Declares the Retrofit service that maps each backend endpoint the portal uses to a typed Call,
 * and Retrofit generates the implementation at runtime from the annotations. Paths are relative,
 * so they resolve against whatever base URL the building Retrofit instance was given. Most
 * user-scoped endpoints put the employee-client id into an {eeClId}-style path segment, while the
 * session endpoints instead take an Authorization value and a client_id query. Responses arrive as
 * entity types parsed by the configured converter, as raw ResponseBody for files and free-form
 * payloads, or as Void when only the HTTP status matters. Several endpoints share one path and
 * differ only in headers, query or body encoding, so picking the method picks the request shape.
 */
package portal.aqua.rest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import portal.aqua.benefits.reports.response.YearResponse;
import portal.aqua.claims.history.response.ClaimStatusesResponse;
import portal.aqua.claims.history.response.ClaimantResponse;
import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.claims.history.response.TimePeriodsResponse;
import portal.aqua.claims.photo.response.PhotoClaimProcessResponse;
import portal.aqua.claims.receipts.response.ReceiptsResponse;
import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.PhotoClaimResponse;
import portal.aqua.claims.response.ServiceProviderResponse;
import portal.aqua.claims.response.SubmitValidationResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.entities.AncillaryBenefitInfo;
import portal.aqua.entities.Asset;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.BeneficiariesProfile;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.entities.BeneficiaryInfo;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.BenefitClass;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.entities.COBResponse;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimAdjudicateResponse;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimProperties;
import portal.aqua.entities.ClaimSubmit;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.CoverageLookup;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Dictionary;
import portal.aqua.entities.Drug;
import portal.aqua.entities.ExtendSessionBody;
import portal.aqua.entities.ForgotPasswordBody;
import portal.aqua.entities.ForgotUsernameBody;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.entities.GenericListResponseWithCode;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.HSASplitModel;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Legal;
import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.entities.Menu;
import portal.aqua.entities.Message;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.entities.NewPasswordBody;
import portal.aqua.entities.NoteMessage;
import portal.aqua.entities.OverpaymentEntry;
import portal.aqua.entities.OverpaymentPeriod;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.entities.PrivacyPolicy;
import portal.aqua.entities.Profile;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.entities.Proof;
import portal.aqua.entities.PushNotificationToken;
import portal.aqua.entities.ResetPasswordBody;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.entities.UserBody;
import portal.aqua.entities.UserInfo;
import portal.aqua.entities.WaivedBenefit;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.entities.WorkplaceSavingsInfo;
import portal.aqua.formsbooklets.response.FormsBookletsResponse;
import portal.aqua.login.response.ClientResponse;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.pension.pensionApplication.entities.ClientInfo;
import portal.aqua.pension.pensionApplication.entities.ConfirmInfo;
import portal.aqua.pension.pensionApplication.entities.PensionApplication;
import portal.aqua.pension.pensionApplication.entities.PensionPlan;
import portal.aqua.pension.pensionApplication.entities.RequiredProofs;
import portal.aqua.profile.bank.response.AssetsResponse;
import portal.aqua.profile.bank.response.BankNameResponse;
import portal.aqua.profile.contact.response.PhoneUsesResponse;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.profile.preferences.response.PasswordResponse;
import portal.aqua.trusteed.annualStatements.response.StatementsResponse;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesResponse;
import portal.aqua.trusteed.workHistory.response.WorkHistoryRecordResponse;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningRedirectUrl;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Each returned Call can be executed or enqueued once; a second run needs call.clone(). Every path
 * except the versions file has no leading slash and so keeps any path prefix in the base URL.
 */
public interface ApiInterface {
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"})
    @POST("forgot_password")
    Call<ResponseBody> forgotPassword(@Body ForgotPasswordBody body, @Query("client_id") String clientId);

    /**
     * Uses the same fixed header set and client_id handling as forgotPassword and differs only in
     * the body type serialized into the request.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("forgot_username")
    Call<ResponseBody> forgotUsername(@Body ForgotUsernameBody body, @Query("client_id") String clientId);

    /**
     * The token string is sent exactly as given in the Authorization header, and nothing here adds
     * a scheme prefix. Unlike login, this call sends no client_id query.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("confirm_biometric_login_details")
    Call<ResponseBody> getConfirmBioDetailsLogin(@Header("Authorization") String token, @Body UserBody userBody);

    /**
     * Needs both the Authorization value and the client_id query. ExtendSessionBody is the same
     * body type setLogout sends.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("extend_session")
    Call<ResponseBody> getExtendedSession(@Header("Authorization") String token, @Body ExtendSessionBody userBody, @Query("client_id") String clientId);

    /**
     * Carries no Authorization header, since the credentials travel in the serialized UserBody.
     * The raw body is returned so the caller can read tokens or challenge data itself.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("login")
    Call<ResponseBody> getLogin(@Body UserBody userBody, @Query("client_id") String clientId);

    /**
     * Posts a NewPasswordBody with the same fixed headers and client_id query as login, and
     * returns the raw body for the caller to interpret.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("respond_to_new_password_required_challenge")
    Call<ResponseBody> getRespondToNewPasswordChallenge(@Body NewPasswordBody userBody, @Query("client_id") String clientId);

    /**
     * The endpoint path is confirm_forgot_password, so the request goes there whatever the method
     * is called.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("confirm_forgot_password")
    Call<ResponseBody> resetPassword(@Body ResetPasswordBody resetPasswordBody, @Query("client_id") String clientId);

    /**
     * Sent as PUT with the bearer value. The PasswordResponse object is serialized as the request
     * body even though its type name reads like a response.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @PUT("change_password")
    Call<ResponseBody> updatePassword(@Header("Authorization") String token, @Body PasswordResponse passwordResponse);

    /**
     * Posts the same ExtendSessionBody type used for session extension, together with the
     * Authorization value.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-BRAND: Examplebrand",
            "X-PORTAL-PLATFORM: Android",
            "Content-Type: application/json"
    })
    @POST("logout")
    Call<ResponseBody> setLogout(@Header("Authorization") String token, @Body ExtendSessionBody extendSessionBody);

    /**
     * Declares no per-method headers, so only client-wide headers go out. The Dictionary result
     * comes straight from the converter.
     */
    @GET("screenlabels/_dictionary")
    Call<Dictionary> getScreenLabelDictionary();

    /**
     * The employeeId argument fills {eeClId}. Retrofit URL-encodes path values, so a slash inside
     * the id becomes %2F rather than a new path segment.
     */
    @GET("user/{eeClId}/profile")
    Call<Profile> getProfile(@Path("eeClId") String employeeId);

    /**
     * This header set uses a short-brand header and a fixed portal version header instead of the
     * full brand header the session calls send.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "Content-Type: application/json"
    })
    @GET("user/{eeClId}/menu")
    Call<Menu> getMenuOption(@Path("eeClId") String employeeId);

    /**
     * The static block marks the request as non-biometric, and the version argument becomes
     * X-PORTAL-PLATFORM-VERSION. Retrofit omits that header entirely when the argument is null.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "X-PORTAL-LOGIN-BIOMETRIC: N",
            "Content-Type: application/json"
    })
    @PUT("user/{eeClId}/menu")
    Call<Menu> updateMenuOption(@Header("X-PORTAL-PLATFORM-VERSION") String version, @Path("eeClId") String employeeId
            ,@Body Menu body);

    /**
     * Same path, body and dynamic header as updateMenuOption. Only the biometric flag differs, so
     * choosing between the two methods is the only way to set it.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "X-PORTAL-LOGIN-BIOMETRIC: Y",
            "Content-Type: application/json"
    })
    @PUT("user/{eeClId}/menu")
    Call<Menu> updateMenuOptionBio(@Header("X-PORTAL-PLATFORM-VERSION") String version, @Path("eeClId") String employeeId
            ,@Body Menu body);

    /**
     * Returns the card entity for the given id with no query or body.
     */
    @GET("user/{eeClId}/benefitcard")
    Call<BenefitCard> getBenefitCard(@Path("eeClId") String employeeId);

    /**
     * Current and future coverage share the GenericListResponse<Benefit> shape, so one parser
     * handles both lists.
     */
    @GET("user/{eeClId}/benefit/coverage")
    Call<GenericListResponse<Benefit>> getBenefitsCoverage(@Path("eeClId") String employeeId);

    /**
     * Differs from getBenefitsCoverage only by the future path segment.
     */
    @GET("user/{eeClId}/benefit/future")
    Call<GenericListResponse<Benefit>> getFutureBenefitsCoverage(@Path("eeClId") String employeeId);

    @FormUrlEncoded
    @POST("user/{eeClId}/benefit/coverage/search")
    Call<CoverageLookup> getCoverageSearch(
            @Path("eeClId") String employeeId,
            @Field("benefit_id") String benefit_id,
            @Field("claim_type") String claim_type,
            @Field("service") String service,
            @Field("patient") String patient
    );

    /**
     * Same endpoint family and result type as the general search, but it sends din in place of
     * claim_type and service.
     */
    @FormUrlEncoded
    @POST("user/{eeClId}/benefit/coverage/search-rx")
    Call<CoverageLookup> getCoverageSearchRx(
            @Path("eeClId") String employeeId,
            @Field("benefit_id") String benefit_id,
            @Field("din") String din,
            @Field("patient") String patient
    );

    /**
     * Sends dental_proc_code in place of din, and still returns a CoverageLookup.
     */
    @FormUrlEncoded
    @POST("user/{eeClId}/benefit/coverage/search-dental")
    Call<CoverageLookup> getCoverageSearchDental(
            @Path("eeClId") String employeeId,
            @Field("benefit_id") String benefit_id,
            @Field("dental_proc_code") String dental_proc_code,
            @Field("patient") String patient
    );

    /**
     * Plain GET that returns a list of BenefitClass entries.
     */
    @GET("user/{eeClId}/benefit/class")
    Call<GenericListResponse<BenefitClass>> getBenefitClass(@Path("eeClId") String employeeId);

    /**
     * A form POST with a single din field. Results come back as a list, so several Drug entries
     * may match one value.
     */
    @FormUrlEncoded
    @POST("user/{eeClId}/benefit/coverage/din_search")
    Call<GenericListResponse<Drug>> getDrugSearch(@Path("eeClId") String employeeId, @Field("din") String din);

    /**
     * Lists contacts for the id; the create, update and delete calls below all work under this
     * same collection path.
     */
    @GET("user/{eeClId}/profile/authorized_contacts")
    Call<GenericListResponse<AuthorizedContact>> getAuthorizedContacts(@Path("eeClId") String employeeId);

    /**
     * Create POSTs the serialized contact to the collection path and gets the stored contact back.
     */
    @POST("user/{eeClId}/profile/authorized_contacts")
    Call<AuthorizedContact> createAuthorizedContact(@Path("eeClId") String employeeId
            , @Body AuthorizedContact body);

    /**
     * Update addresses one contact by contactId under the same collection and sends the full
     * AuthorizedContact body.
     */
    @PUT("user/{eeClId}/profile/authorized_contacts/{contactId}")
    Call<AuthorizedContact> updateAuthorizedContact(@Path("eeClId") String employeeId
            ,@Path("contactId") String contactId
            ,@Body AuthorizedContact body);

    /**
     * Delete uses a DELETE on a /delete suffix with no body, yet it still expects an
     * AuthorizedContact in the response.
     */
    @DELETE("user/{eeClId}/profile/authorized_contacts/{contactId}/delete")
    Call<AuthorizedContact> deleteAuthorizedContact(@Path("eeClId") String employeeId
            ,@Path("contactId") String contactId);

    /**
     * getProofs and getPenAppProofs hit the same path. Because Retrofit drops a null query,
     * getPenAppProofs with null requiredProofTypes sends the same request as this method.
     */
    @GET("user/{eeClId}/proofs")
    Call<GenericListResponse<Proof>> getProofs(@Path("eeClId") String employeeId);

    /**
     * Adds the requiredProofTypes query to narrow the proof list.
     */
    @GET("user/{eeClId}/proofs")
    Call<GenericListResponse<Proof>> getPenAppProofs(@Path("eeClId") String employeeId
            ,@Query("requiredProofTypes") String requiredProofTypes);

    /**
     * Returns id/name pairs for proof types, optionally filtered by the same requiredProofTypes
     * query.
     */
    @GET("user/{eeClId}/proofs/proof_types")
    Call<GenericListResponse<IdName>> getProofTypes(@Path("eeClId") String employeeId
            ,@Query("requiredProofTypes") String requiredProofTypes);

    /**
     * The image arrives as raw bytes, and the caller must read and close the ResponseBody to free
     * the connection.
     */
    @GET("user/{eeClId}/proofs/{proofId}/image")
    Call<ResponseBody> getProofImage(@Path("eeClId") String employeeId, @Path("proofId") String proofId);


    @Streaming
    @GET("/versions.json")
    Call<ResponseBody> getUpdate();

    /**
     * No id is needed here, unlike most user paths, so the server works out the user from the
     * request itself.
     */
    @GET("user/clients")
    Call<ClientResponse> getClients();

    /**
     * The employee-client id goes in a header rather than a path segment. A null argument omits
     * the header.
     */
    @GET("user/userinfo")
    Call<UserInfo> getUserInfoAPI(@Header("X-MPACS-EMPLOYEE-CLIENT-ID") String employeeClientId);

    /**
     * Returns the claim benefit types; getClaimTypes reads this same path with a fixed history
     * filter into a different type.
     */
    @GET("user/{eeClId}/claims/type_benefits")
    Call<TypeBenefitsResponse> getTypesOfBenefits(@Path("eeClId") String employeeId);

    /**
     * Dependents are parsed into DependentsResponse, the type several category endpoints below
     * also return.
     */
    @GET("user/{eeClId}/dependents")
    Call<DependentsResponse> getDependents(@Path("eeClId") String employeeId);

    @GET("user/{ee_cl_id}/claims/benefit/{benefitId}/patient_list")
    Call<DependentsResponse> getPatients(@Path("ee_cl_id") String ee_cl_id, @Path("benefitId")
            String benefitId);

    /**
     * POST form search on the same path that getClaimsServiceProviders reads with GET. max is sent
     * as a string field, and null fields are omitted.
     */
    @POST("user/{eeClId}/claims/service_providers/{claimTypeCategoryId}")
    @FormUrlEncoded
    Call<ServiceProviderResponse> getSearchServicesProvide(@Path("eeClId") String eeClId
            , @Path("claimTypeCategoryId") String claimTypeCategoryId
            , @Field("last_name") String last_name
            , @Field("first_name") String first_name
            , @Field("facility") String facility
            , @Field("phone") String phone
            , @Field("max") String max);

    /**
     * A plain GET on the provider path with no filters.
     */
    @GET("user/{eeClId}/claims/service_providers/{claimTypeCategoryId}")
    Call<ServiceProviderResponse> getClaimsServiceProviders(@Path("eeClId") String eeClId, @Path("claimTypeCategoryId") String claimTypeCategoryId);

    /**
     * Lists the receipts already attached to one claim.
     */
    @GET("user/{eeClId}/claims/{claimId}/receipts")
    Call<ReceiptsResponse> getReceipts(@Path("eeClId") String employeeId, @Path("claimId") String claimId);

    @Multipart
    @POST("user/{eeClId}/claims/{claimId}/receipts")
    Call<Asset> setReceipt(@Path("eeClId") String employeeId, @Path("claimId") String claimId
            , @Part("file") MultipartBody file);

    /**
     * A PUT with no body parameter, so Retrofit sends an empty request body; the updated receipt
     * list comes back.
     */
    @PUT("user/{eeClId}/claims/{claimId}/receipts")
    Call<ReceiptsResponse> setReceiptsComplete(@Path("eeClId") String employeeId
            , @Path("claimId") String claimId);

    /**
     * Void discards the response body, and success is judged only from the status code.
     */
    @DELETE("user/{eeClId}/claims/{claimId}/document/{claimDocumentId}")
    Call<Void> deleteClaimDocument(@Path("eeClId") String employeeId, @Path("claimId")
            String claimId, @Path("claimDocumentId") String claimDocumentId);

    /**
     * Same multipart shape as setReceipt but posted to the claim document path.
     */
    @Multipart
    @POST("user/{eeClId}/claims/{claimId}/document")
    Call<Asset> uploadDocumentToClaim(@Path("eeClId") String employeeId, @Path("claimId") String claimId
            , @Part("file") MultipartBody file);

    /**
     * filter is optional and is omitted from the URL when null.
     */
    @GET("user/{eeClId}/claims/sub_group/{subGroupId}")
    Call<CoverageCodeResponse> getClaimCoverageCodes(@Path("eeClId") String employeeId
            , @Path("subGroupId") String subGroupId
            , @Query("filter") String filter);

    /**
     * Same optional filter handling; this endpoint is not scoped to a user id.
     */
    @GET("values/time_periods")
    Call<TimePeriodsResponse> getTimePeriods(@Query("filter") String filter);

    /**
     * The query string is fixed inside the annotation, so filter=history is always sent. The same
     * path in getTypesOfBenefits carries no filter.
     */
    @GET("user/{eeClId}/claims/type_benefits?filter=history")
    Call<ClaimStatusesResponse> getClaimTypes(@Path("eeClId") String employeeId);

    /**
     * Returns history filter options in the same type used by claim statuses.
     */
    @GET("user/{eeClId}/claims/history/benefits")
    Call<ClaimStatusesResponse> getClaimHistoryReportFilter(@Path("eeClId") String employeeId);

    /**
     * Sub-groups are addressed by benefitId; filter is dropped when null.
     */
    @GET("user/{eeClId}/claims/benefit/{benefitId}/sub_groups")
    Call<TypeClaimSubGroupResponse> getClaimSubGroup(@Path("eeClId") String employeeId
            , @Path("benefitId") String benefitId
            , @Query("filter") String filter);

    /**
     * A global value list with no user id, parsed into ClaimStatusesResponse.
     */
    @GET("values/claim_statuses")
    Call<ClaimStatusesResponse> getClaimStatuses();

    /**
     * Deletes a whole claim; the result is status only.
     */
    @DELETE("user/{eeClId}/claims/{claimId}")
    Call<Void> deleteClaim(@Path("eeClId") String employeeId, @Path("claimId") String claimId);

    /**
     * Sends the fixed JSON and portal headers plus a caller-supplied platform version, and returns
     * the created Claim.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "Content-Type: application/json"
    })
    @POST("user/{eeClId}/claims")
    Call<Claim> setClaimSubmission(@Header("X-PORTAL-PLATFORM-VERSION") String version
            , @Path("eeClId") String employeeId
            , @Body ClaimSubmit claimSubmit);

    /**
     * The int sequence is converted to its decimal string for the X-PORTAL-PHOTOCLAIM-SEQUENCE
     * header, so 3 is sent as "3". The PhotoClaim body is serialized as JSON.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "Content-Type: application/json"
    })
    @POST("user/{eeClId}/photoclaims")
    Call<PhotoClaim> setPhotoClaim(@Header("X-PORTAL-PLATFORM-VERSION") String version
            , @Path("eeClId") String employeeId
            , @Body PhotoClaim claim, @Header("X-PORTAL-PHOTOCLAIM-SEQUENCE") int sequence);

    /**
     * A POST with no body parameter, so an empty request body is sent; only the status matters.
     */
    @POST("user/{eeClId}/photoclaims/start")
    Call<Void> startPhotoClaim(@Path("eeClId") String employeeId);

    /**
     * Posts to the same photoclaims path as setPhotoClaim, but as multipart without the fixed
     * headers.
     */
    @Multipart
    @POST("user/{eeClId}/photoclaims")
    Call<Asset> addPhotoToClaim(@Path("eeClId") String employeeId, @Part("file") MultipartBody file);

    /**
     * Removes one uploaded photo by its uuid path value.
     */
    @DELETE("user/{eeClId}/photoclaims/{uuid}")
    Call<Void> deletePhotoFromClaim(@Path("eeClId") String employeeId, @Path("uuid") String uuid);

    /**
     * processPhotoClaim and processPhotoClaims share a path. This one sends a PhotoClaim with no
     * per-method headers.
     */
    @POST("user/{eeClId}/photoclaims/process")
    Call<PhotoClaimProcessResponse> processPhotoClaim(@Path("eeClId") String employeeId, @Body PhotoClaim claims);

    /**
     * Adds the portal headers and a version header, and takes any Object body, which the converter
     * serializes by its runtime type.
     */
    @Headers({"Accept: application/json",
            "X-PORTAL-SHORT-BRAND: EB",
            "X-PORTAL-PLATFORM: Android",
            "X-PORTAL-VERSION: 6.4.0-377",
            "Content-Type: application/json"
    })
    @POST("user/{eeClId}/photoclaims/process")
    Call<PhotoClaimProcessResponse> processPhotoClaims(@Header("X-PORTAL-PLATFORM-VERSION") String version
            ,@Path("eeClId") String employeeId, @Body Object body);

    /**
     * Returns a single claim wrapped in the same HistoryClaimResponse type that the list and
     * search calls use.
     */
    @GET("user/{eeClId}/claims/{claimId}")
    Call<HistoryClaimResponse> getClaim(@Path("eeClId") String eeClId, @Path("claimId") String claimId);

    /**
     * Returns amounts for the id with no filters.
     */
    @GET("user/{eeClId}/claims/amounts")
    Call<SubmitValidationResponse> getDailyAmounts(@Path("eeClId") String eeClId);

    /**
     * Each filter is optional, and a null one is left off the URL. The raw ResponseBody is
     * returned for the caller to parse.
     */
    @GET("user/{eeClId}/claims/history")
    Call<ResponseBody> getReportsClaimHistory(@Path("eeClId") String eeClId,
                                              @Query("year") String filterYear, @Query("benefitId") String filterBenefit,
                                              @Query("claimantId") String filterClaimant, @Query("claimPaymentStatusGroupId") String filterClaimPaymentStatusGroupId);

    /**
     * The benefit and family filters follow the same null-omission rule; the response is raw.
     */
    @GET("user/{eeClId}/plan_maximums")
    Call<ResponseBody> getReportsPlanMaximumBenefits(@Path("eeClId") String eeClId,
                                                     @Query("benefitId") String benefitId,
                                                     @Query("familyId") String familyId);

    /**
     * The four lookups below all parse into YearResponse, although they list years, benefits,
     * family members and periods respectively.
     */
    @GET("user/{eeClId}/claims/history/years")
    Call<YearResponse> getClaimYears(@Path("eeClId") String eeClId);

    /**
     * Benefits for the plan-maximum report, in the YearResponse shape.
     */
    @GET("user/{eeClId}/plan_maximums/benefits")
    Call<YearResponse> getPlanMaximumBenefits(@Path("eeClId") String eeClId);

    /**
     * Family members for the same report, also as YearResponse.
     */
    @GET("user/{eeClId}/plan_maximums/family_members")
    Call<YearResponse> getPlanMaximumFamilyMembers(@Path("eeClId") String eeClId);

    /**
     * Years with periods, again as YearResponse.
     */
    @GET("user/{eeClId}/claims/history/years_periods")
    Call<YearResponse> getClaimYearsPeriods(@Path("eeClId") String eeClId);


    /**
     * Returns waived benefits as a generic list.
     */
    @GET("user/{eeClId}/benefit/waived")
    Call<GenericListResponse<WaivedBenefit>> getWaivedBenefits(@Path("eeClId") String eeClId);


    /**
     * Fetches claim properties by claim id.
     */
    @GET("user/{eeClId}/claims/{claimId}/properties")
    Call<ClaimProperties> getClaimProperties(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId);

    /**
     * Either claim_id or cheque_id can be null and is then left out, so one method serves both
     * kinds of search.
     */
    @GET("user/{eeClId}/claims/search")
    Call<HistoryClaimResponse> getClaimsSearch(@Path("eeClId") String eeClId
            , @Query("claim_id") String claimId, @Query("cheque_id") String chequeId);

    /**
     * page and perPage are primitive ints and are always sent, for example page=1&perPage=20. The
     * string filters drop out when null.
     */
    @GET("user/{eeClId}/claims")
    Call<HistoryClaimResponse> getClaimHistory(@Path("eeClId") String employeeId,
                                               @Query("page") int page,
                                               @Query("perPage") int perPage,
                                               @Query("benefitId") String benefitId,
                                               @Query("claimantId") String claimantId,
                                               @Query("claimPaymentStatusGroupId") String claimPaymentStatusGroupId,
                                               @Query("startDate") String startDate,
                                               @Query("endDate") String endDate);

    /**
     * Takes the same filters as getClaimHistory but no paging parameters.
     */
    @GET("user/{eeClId}/claims/documents_required")
    Call<HistoryClaimResponse> getClaimNeedingReceipt(@Path("eeClId") String employeeId,
                                                      @Query("benefitId") String benefitId,
                                                      @Query("claimantId") String claimantId,
                                                      @Query("claimPaymentStatusGroupId") String claimPaymentStatusGroupId,
                                                      @Query("startDate") String startDate,
                                                      @Query("endDate") String endDate);

    /**
     * Filters photo claims by benefit, status group and date range, all optional.
     */
    @GET("user/{eeClId}/photoclaims")
    Call<HistoryClaimResponse> getPhotoClaims(@Path("eeClId") String employeeId,
                                              @Query("benefitId") String benefitId,
                                              @Query("claimPaymentStatusGroupId") String claimPaymentStatusGroupId,
                                              @Query("startDate") String startDate,
                                              @Query("endDate") String endDate);

    /**
     * Returns the files for one photo claim as a raw body that the caller must close.
     */
    @GET("user/{eeClId}/photoclaims/{id}")
    Call<ResponseBody> getPhotoClaimFiles(@Path("eeClId") String employeeId, @Path("id") String id);

    /**
     * Categories are parsed into DependentsResponse, the same type the dependents list uses.
     */
    @GET("user/{eeClId}/claims/hsa/categories")
    Call<DependentsResponse> getHSACategories(@Path("eeClId") String eeClId);

    /**
     * Returns the whole record, while getHSACategory narrows it by a category path value.
     */
    @GET("user/{eeClId}/hsa")
    Call<HSARecord> getHSA(@Path("eeClId") String eeClId);

    /**
     * The category is a path segment, so it is URL-encoded like the id.
     */
    @GET("user/{eeClId}/hsa/{hsaCat}")
    Call<HSARecord> getHSACategory(@Path("eeClId") String eeClId, @Path("hsaCat") String hsaCat);

    /**
     * Mirrors the HSA pair: the whole record here, and one category in the next method.
     */
    @GET("user/{eeClId}/wellness")
    Call<WellnessRecord> getWellness(@Path("eeClId") String eeClId);

    /**
     * Category-scoped variant of getWellness.
     */
    @GET("user/{eeClId}/wellness/{wellnessCat}")
    Call<WellnessRecord> getWellnessCategory(@Path("eeClId") String eeClId, @Path("wellnessCat") String wellnessCat);

    /**
     * Same DependentsResponse reuse as the HSA categories.
     */
    @GET("user/{eeClId}/claims/wellness/categories")
    Call<DependentsResponse> getWellnessCategories(@Path("eeClId") String eeClId);

    /**
     * The list entries supply the statementId that getAnnualStatement needs.
     */
    @GET("user/{eeClId}/annual_statements")
    Call<StatementsResponse> getAnnualStatementsList(@Path("eeClId") String eeClId);

    /**
     * The statement document comes back raw, to be streamed or saved by the caller.
     */
    @GET("user/{eeClId}/annual_statements/{statementId}")
    Call<ResponseBody> getAnnualStatement(@Path("eeClId") String eeClId,
                                          @Path("statementId") String statementId);

    /**
     * Contact info is read with GET and written with PUT on one path; the PUT returns the stored
     * Contact.
     */
    @GET("user/{eeClId}/contact")
    Call<Contact> getContactInfo(@Path("eeClId") String employeeId);

    /**
     * Sends the full Contact object as JSON.
     */
    @PUT("user/{eeClId}/contact")
    Call<Contact> updateContactInfo(@Path("eeClId") String employeeId
            , @Body Contact contact);

    /**
     * Banking info follows the same GET and PUT pairing as contact info.
     */
    @GET("user/{eeClId}/banking")
    Call<BankingInformation> getBankingInfo(@Path("eeClId") String employeeId);

    /**
     * Returns the saved BankingInformation.
     */
    @PUT("user/{eeClId}/banking")
    Call<BankingInformation> updateBankingInfo(@Path("eeClId") String employeeId
            , @Body BankingInformation body);

    /**
     * Fetches the cheque for a claim as a raw body.
     */
    @GET("user/{eeClId}/claim/{claimId}/cheque")
    Call<ResponseBody> getCheque(@Path("eeClId") String employeeId
            , @Path("claimId") String claimId);

    /**
     * The list supplies the ids that getFiles downloads.
     */
    @GET("user/{eeClId}/forms_booklets")
    Call<FormsBookletsResponse> getFormsBooklets(@Path("eeClId") String employeeId);

    /**
     * Downloads one form or booklet as a raw body.
     */
    @GET("user/{eeClId}/forms_booklets/{id}")
    Call<ResponseBody> getFiles(@Path("eeClId") String employeeId, @Path("id") String id);


    /**
     * Paged like claim history, with both ints always sent. The result type also carries a code
     * alongside the list.
     */
    @GET("user/{eeClId}/messages/messages")
    Call<GenericListResponseWithCode<Message>> getMessages(@Path("eeClId") String eeClId,
                                                           @Query("page") int page,
                                                           @Query("perPage") int perPage);

    /**
     * Summary info for the message area of the id.
     */
    @GET("user/{eeClId}/messages/info")
    Call<MessagesInfo> getMessagesInfo(@Path("eeClId") String employeeId);

    /**
     * Returns the full MessageDetail for a single message.
     */
    @GET("user/{eeClId}/messages/message/{messageId}")
    Call<MessageDetail> getMessageDetail(@Path("eeClId") String eeClId
            ,@Path("messageId") String messageId);

    /**
     * An attachment is addressed by message id and attachment id and comes back raw.
     */
    @GET("user/{eeClId}/messages/message/{messageId}/attachment/{id}")
    Call<ResponseBody> getAttachmentFiles(@Path("eeClId") String employeeId,
                                          @Path("messageId") String messageId,
                                          @Path("id") String id);

    /**
     * Multipart with a text part named body and a part named attachments. The reply result is
     * status only.
     */
    @Multipart
    @POST("user/{eeClId}/messages/message/{messageId}/reply")
    Call<Void> postMessageReply(@Path("eeClId") String eeClId,
                                @Path("messageId") String messageId,
                                @Part("body") RequestBody body,
                                @Part("attachments") MultipartBody attachments);

    /**
     * Posts the device's push token as JSON.
     */
    @POST("user/{eeClId}/messages/register_device")
    Call<Void> postPushNotificationToken(@Path("eeClId") String eeClId,
                                         @Body PushNotificationToken body);

    /**
     * A GET whose response body is discarded, so the caller reacts only to the status.
     */
    @GET("user/{eeClId}/messages/validate_external_messages")
    Call<Void> validateExternalMessages(@Path("eeClId") String eeClId);

    /**
     * Returns intercepted messages as full MessageDetail entries.
     */
    @GET("user/{eeClId}/messages/intercepted_messages")
    Call<GenericListResponse<MessageDetail>> getInterceptedMessages(@Path("eeClId") String eeClId);

    /**
     * Posts an ActionUrlIndex body for one message; only the status is checked.
     */
    @POST("user/{eeClId}/messages/message/{messageId}/action_history")
    Call<Void> postActionHistory(@Path("eeClId") String eeClId,
                                 @Path("messageId")String messageId,
                                 @Body ActionUrlIndex body);

    /**
     * Mark read, delete and mark unread all return the resulting MessageDetail.
     */
    @PUT("user/{eeClId}/messages/message/{messageId}/mark_read")
    Call<MessageDetail> putMessageRead(@Path("eeClId") String eeClId,
                                       @Path("messageId") String messageId);

    /**
     * Delete uses a /delete suffix on the message path.
     */
    @DELETE("user/{eeClId}/messages/message/{messageId}/delete")
    Call<MessageDetail> deleteMessage(@Path("eeClId") String eeClId,
                                      @Path("messageId") String messageId);

    /**
     * Mark unread is the PUT counterpart of putMessageRead.
     */
    @PUT("user/{eeClId}/messages/message/{messageId}/mark_unread")
    Call<MessageDetail> putMessageUnread(@Path("eeClId") String eeClId,
                                         @Path("messageId") String messageId);

    /**
     * The filter_time_period argument is sent as the timePeriodId query, and a null value omits
     * it.
     */
    @GET("user/{eeClId}/claims/overpayments")
    Call<GenericListResponse<OverpaymentEntry>> getOverpayments(@Path("eeClId") String employeeId,
                                                                @Query("timePeriodId") String filter_time_period);

    /**
     * The periods returned here supply the ids used by getOverpayments.
     */
    @GET("user/{eeClId}/claims/overpaymentperiods")
    Call<GenericListResponse<OverpaymentPeriod>> getOverpaymentsPeriods(@Path("eeClId") String eeClId);

    /**
     * A split is read and written on the same path, and the PUT returns no body.
     */
    @GET("user/{eeClId}/claims/hsa/split/{splitId}")
    Call<HSASplitModel> getHSASplit(@Path("eeClId") String eeClId
            , @Path("splitId") String splitId);

    /**
     * Sends the edited HSASplitModel as JSON.
     */
    @PUT("user/{eeClId}/claims/hsa/split/{splitId}")
    Call<Void> putHSASplit(@Path("eeClId") String eeClId
            , @Path("splitId") String splitId, @Body HSASplitModel body);

    /**
     * This path and the next start with webs/, unlike the other user paths.
     */
    @GET("webs/user/{eeClId}/ancillary-benefit-coverage")
    Call<AncillaryBenefitInfo> getAncillaryBenefitInfo(@Path("eeClId") String employeeId);

    /**
     * Workplace savings coverage, also under the webs/ prefix.
     */
    @GET("webs/user/{eeClId}/wp-savings/coverage")
    Call<WorkplaceSavingsInfo> getWorkplaceSavingInfo(@Path("eeClId") String employeeId);

    /**
     * An org-level call with no user id. Only the brand header is added per method.
     */
    @GET("org/contact_us")
    @Headers("X-PORTAL-BRAND: Examplebrand")
    Call<ContactUs> getOrgContactUs();

    /**
     * The user-scoped counterpart of getOrgContactUs.
     */
    @GET("user/{eeClId}/contact_us")
    Call<ContactUs> getContactUs(@Path("eeClId") String eeClId);

    /**
     * These four lookups return id/name pairs that feed the preference choices.
     */
    @GET("user/{eeClId}/profile/eligibility_types")
    Call<GenericListResponse<IdName>> getProfileEligibilityTypes(@Path("eeClId") String employeeId);

    /**
     * Notification types as id/name pairs.
     */
    @GET("user/{eeClId}/profile/notification_types")
    Call<GenericListResponse<IdName>> getProfileNotificationTypes(@Path("eeClId") String employeeId);

    /**
     * Tax types as id/name pairs.
     */
    @GET("user/{eeClId}/profile/tax_types")
    Call<GenericListResponse<IdName>> getProfileTaxTypes(@Path("eeClId") String employeeId);

    /**
     * Statement types as id/name pairs.
     */
    @GET("user/{eeClId}/profile/statement_types")
    Call<GenericListResponse<IdName>> getProfileStatementTypes(@Path("eeClId") String employeeId);

    /**
     * Preferences are read and written on one path; the PUT returns the saved object.
     */
    @GET("user/{eeClId}/profile/preferences")
    Call<ProfilePreferences> getProfilePreferences(@Path("eeClId") String employeeId);

    /**
     * Sends the full ProfilePreferences object as JSON.
     */
    @PUT("user/{eeClId}/profile/preferences")
    Call<ProfilePreferences> updateProfilePreferences(@Path("eeClId") String employeeId, @Body ProfilePreferences body);

    /**
     * Returns legal content for the id.
     */
    @GET("user/{eeClId}/legal")
    Call<Legal> getLegal(@Path("eeClId") String employeeId);

    /**
     * An org-level call like getOrgContactUs, with the brand header and no user id.
     */
    @GET("org/privacy_policy")
    @Headers("X-PORTAL-BRAND: Examplebrand")
    Call<PrivacyPolicy> getPrivacyPolicy();

    /**
     * The summary list, followed by two detail lists that share the TrustBalanceDetails type.
     */
    @GET("user/{eeClId}/trusteed_balances")
    Call<GenericListResponse<TrustBalance>> getTrustBalancesList(@Path("eeClId") String employeeId);

    /**
     * The stat detail list.
     */
    @GET("user/{eeClId}/trusteed_balances/stat")
    Call<GenericListResponse<TrustBalanceDetails>> getTrustBalancesStat(@Path("eeClId") String employeeId);

    /**
     * The vacation detail list.
     */
    @GET("user/{eeClId}/trusteed_balances/vacation")
    Call<GenericListResponse<TrustBalanceDetails>> getTrustBalancesVacation(@Path("eeClId") String employeeId);

    /**
     * page and perPage are always sent. The date, type and select filters drop out when null.
     */
    @GET("user/{eeClId}/work_history")
    Call<WorkHistoryRecordResponse> getWorkHistory(@Path("eeClId") String employeeId,
                                                   @Query("page") int page,
                                                   @Query("perPage") int perPage,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("type") String type,
                                                   @Query("select") String select);

    /**
     * Returns the pension estimates for the id.
     */
    @GET("user/{eeClId}/pension/estimates")
    Call<PensionEstimatesResponse> getPensionEstimates(@Path("eeClId") String eeClId);

    /**
     * Accepting the disclaimer is a GET, and its raw body is returned to the caller.
     */
    @GET("user/{eeClId}/pension/estimates/accept-disclaimer")
    Call<ResponseBody> pensionEstimatesAcceptDisclaimer(@Path("eeClId") String eeClId);

    @GET("user/{employeeId}/claimants")
    Call<ClaimantResponse> getClaimants(@Path("employeeId") String employeeId);

    /**
     * An asset dictionary that needs no user id.
     */
    @GET("asset/_dictionary")
    Call<AssetsResponse> getAssets();

    /**
     * Contact types are parsed into PhoneUsesResponse.
     */
    @GET("values/contact_types")
    Call<PhoneUsesResponse> getPhoneUses();

    /**
     * Adding a dependent is a POST and updating one is a PUT on the {employeefamilyid} item path;
     * both return Void.
     */
    @POST("user/{employeeId}/profile/dependents")
    Call<Void> addDependent(@Path("employeeId") String employeeId, @Body Dependent Dependent);

    /**
     * Sends the full Dependent object for the item.
     */
    @PUT("user/{employeeId}/profile/dependents/{employeefamilyid}")
    Call<Void> updateDependent(@Path("employeeId") String employeeId, @Path("employeefamilyid") String employeefamilyid, @Body Dependent Dependent);

    /**
     * Returns relationship codes as id/name pairs.
     */
    @GET("user/{employeeId}/profile/dependents/relationship_codes")
    Call<GenericListResponse<IdName>> getDependentRelationshipCodes(@Path("employeeId") String employeeId);

    /**
     * The profile dependents list, in the same DependentsResponse type as getDependents.
     */
    @GET("user/{employeeId}/profile/dependents")
    Call<DependentsResponse> getProfileDependents(@Path("employeeId") String employeeId);

    /**
     * Returns one Dependent by its family id.
     */
    @GET("user/{employeeId}/profile/dependents/{employeefamilyid}")
    Call<Dependent> getDependent(@Path("employeeId") String employeeId, @Path("employeefamilyid") String employeefamilyid);

    /**
     * Looks up a bank name by bankId; this path is not user-scoped.
     */
    @GET("values/bank/{bankId}")
    Call<BankNameResponse> getBankName(@Path("bankId") String bankId);

    /**
     * Returns the beneficiaries profile for the id.
     */
    @GET("user/{eeClId}/beneficiaries/profile")
    Call<BeneficiariesProfile> getBeneficiariesProfile(@Path("eeClId") String eeClId);

    /**
     * Relationship codes for beneficiaries, as id/name pairs.
     */
    @GET("user/{eeClId}/beneficiaries/relationship_codes")
    Call<GenericListResponse<IdName>> getBeneficiariesRelationships(@Path("eeClId") String eeClId);

    /**
     * The dependents list and the beneficiaries list share the BeneficiaryEditable element type.
     */
    @GET("user/{eeClId}/beneficiaries/dependents")
    Call<GenericListResponse<BeneficiaryEditable>> getBeneficiariesDependents(@Path("eeClId") String eeClId);

    /**
     * Returns the beneficiaries as BeneficiaryEditable entries.
     */
    @GET("user/{eeClId}/beneficiaries")
    Call<GenericListResponse<BeneficiaryEditable>> getBeneficiaries(@Path("eeClId") String eeClId);

    /**
     * Returns a BeneficiaryInfo for the id.
     */
    @GET("user/{eeClId}/beneficiaries/beneficiary_info")
    Call<BeneficiaryInfo> getPensionBensEditable(@Path("eeClId") String eeClId);

    /**
     * Life beneficiaries are listed, updated, deleted and created under one collection path.
     */
    @GET("user/{eeClId}/beneficiaries/life_beneficiaries")
    Call<GenericListResponse<BeneficiaryEditable>> getWorkingBeneficiaries(@Path("eeClId") String eeClId);

    /**
     * Updates one entry by beneficiaryId with a full JSON body.
     */
    @PUT("user/{eeClId}/beneficiaries/life_beneficiaries/{beneficiaryId}")
    Call<BeneficiaryEditable> updateWorkingBeneficiary(@Path("eeClId") String eeClId
            , @Path("beneficiaryId") String beneficiaryId
            , @Body BeneficiaryEditable body);

    /**
     * Delete appends /delete to the item path and expects a BeneficiaryEditable back.
     */
    @DELETE("user/{eeClId}/beneficiaries/life_beneficiaries/{beneficiaryId}/delete")
    Call<BeneficiaryEditable> deleteWorkingBeneficiary(@Path("eeClId") String eeClId
            , @Path("beneficiaryId") String beneficiaryId);

    /**
     * Creates an entry by posting to the collection path.
     */
    @POST("user/{eeClId}/beneficiaries/life_beneficiaries")
    Call<BeneficiaryEditable> createWorkingBeneficiary(@Path("eeClId") String eeClId
            , @Body BeneficiaryEditable body);

    /**
     * A GET with a Void result; only the status tells the caller whether populating worked.
     */
    @GET("user/{eeClId}/beneficiaries/life_beneficiaries/populate")
    Call<Void> populateWorkingBeneficiariesTable(@Path("eeClId") String eeClId);

    /**
     * The pension beneficiaries set mirrors the life set in its methods and types.
     */
    @GET("user/{eeClId}/beneficiaries/pension")
    Call<GenericListResponse<BeneficiaryEditable>> getWorkingPensionBeneficiaries(@Path("eeClId") String eeClId);

    /**
     * Updates one pension beneficiary with a full JSON body.
     */
    @PUT("user/{eeClId}/beneficiaries/pension/{beneficiaryId}")
    Call<BeneficiaryEditable> updateWorkingPensionBeneficiary(@Path("eeClId") String eeClId
            , @Path("beneficiaryId") String beneficiaryId
            , @Body BeneficiaryEditable body);

    /**
     * Unlike the life beneficiary delete, this DELETE targets the item path with no /delete
     * suffix.
     */
    @DELETE("user/{eeClId}/beneficiaries/pension/{beneficiaryId}")
    Call<BeneficiaryEditable> deleteWorkingPensionBeneficiary(@Path("eeClId") String eeClId
            , @Path("beneficiaryId") String beneficiaryId);

    /**
     * Creates a pension beneficiary by posting to the collection.
     */
    @POST("user/{eeClId}/beneficiaries/pension")
    Call<BeneficiaryEditable> createWorkingPensionBeneficiary(@Path("eeClId") String eeClId
            , @Body BeneficiaryEditable body);

    /**
     * The same status-only populate call, for the pension set.
     */
    @GET("user/{eeClId}/beneficiaries/pension/populate")
    Call<Void> populateWorkingPensionBeneficiariesTable(@Path("eeClId") String eeClId);

    /**
     * Adding and updating COB both return Void and use separate add and update paths.
     */
    @POST("user/{eeClId}/cob/add")
    Call<Void> createCoordOfBenefits(@Path("eeClId") String eeClId, @Body COB body);

    /**
     * getCoordOfBenefits and getCoordOfBenefitsList read the same path. The converter parses the
     * payload into whichever declared type the chosen method names.
     */
    @GET("user/{eeClId}/cob")
    Call<COBResponse> getCoordOfBenefits(@Path("eeClId") String eeClId);

    /**
     * The list-typed read of the same COB path.
     */
    @GET("user/{eeClId}/cob")
    Call<GenericListResponse<COB>> getCoordOfBenefitsList(@Path("eeClId") String eeClId);

    /**
     * COB types as id/name pairs.
     */
    @GET("user/{eeClId}/cob/cob_types")
    Call<GenericListResponse<IdName>> getCoordOfBenefitsCOBTypes(@Path("eeClId") String eeClId);

    /**
     * Dependents available for a new COB entry.
     */
    @GET("user/{eeClId}/cob/add/dependents")
    Call<GenericListResponse<COBDependent>> getCoordOfBenefitsDependents(@Path("eeClId") String eeClId);

    /**
     * Sends the edited COB object; only the status comes back.
     */
    @PUT("user/{eeClId}/cob/update")
    Call<Void> updateCoordOfBenefits(@Path("eeClId") String eeClId, @Body COB body);

    /**
     * Returns mental health info for the id.
     */
    @GET("user/{eeClId}/mental_health")
    Call<MentalHealthInfo> getMentalHealthInfo(@Path("eeClId") String eeClId);

    /**
     * These EOB calls all need the same claimId and chequeId pair. This one returns the PDF as a
     * raw body.
     */
    @GET("user/{eeClId}/claims/{claimId}/cheque/{chequeId}/pdf")
    Call<ResponseBody> getClaimEOBpdf(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("chequeId") String chequeId);

    /**
     * The EOB benefit groups for the pair.
     */
    @GET("user/{eeClId}/claims/{claimId}/cheque/{chequeId}/benefits")
    Call<GenericListResponse<ClaimEOBBenefitGroup>> getEOBClaimBenefits(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("chequeId") String chequeId);

    /**
     * The EOB payee for the pair.
     */
    @GET("user/{eeClId}/claims/{claimId}/cheque/{chequeId}/payee")
    Call<ClaimEOBPayee> getClaimEOBPayee(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("chequeId") String chequeId);

    /**
     * Note messages for the pair.
     */
    @GET("user/{eeClId}/claims/{claimId}/cheque/{chequeId}/groups")
    Call<GenericListResponse<NoteMessage>> getClaimEOBGroups(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("chequeId") String chequeId);


    // sign the life beneficiaries
    @POST("user/{eeClId}/beneficiaries/life_beneficiaries/signing/start")
    Call<SigningEnvelope> signingBeneficiaryStart(@Path("eeClId") String eeClId, @Body SigningRedirectUrl body);

    /**
     * Takes the SigningEnvelope type that signingBeneficiaryStart returns, and yields a
     * SuccessPayload.
     */
    @POST("user/{eeClId}/beneficiaries/life_beneficiaries/signing/finish")
    Call<SuccessPayload> signingBeneficiaryFinish(@Path("eeClId") String eeClId, @Body SigningEnvelope body);

    // sign the pension beneficiaries
    @POST("user/{eeClId}/beneficiaries/pension/signing/start")
    Call<SigningEnvelope> signingPensionBeneficiaryStart(@Path("eeClId") String eeClId, @Body SigningRedirectUrl body);

    /**
     * The pension counterpart of signingBeneficiaryFinish, taking the envelope from
     * signingPensionBeneficiaryStart.
     */
    @POST("user/{eeClId}/beneficiaries/pension/signing/finish")
    Call<SuccessPayload> signingPensionBeneficiaryFinish(@Path("eeClId") String eeClId, @Body SigningEnvelope body);

    /**
     * Returns the client info used by the pension application.
     */
    @GET("user/{eeClId}/pension/client_info")
    Call<ClientInfo> getPenAppClientInfo(@Path("eeClId") String eeClId);

    /**
     * Pension benefit codes as id/name pairs.
     */
    @GET("user/{eeClId}/pension/benefit/codes")
    Call<GenericListResponse<IdName>> getPenAppBenefits(@Path("eeClId") String eeClId);

    /**
     * Returns the plans; getPensionApplications is filtered by the eeClPenPlanId query.
     */
    @GET("user/{eeClId}/pension/plans")
    Call<GenericListResponse<PensionPlan>> getPensionPlans(@Path("eeClId") String eeClId);

    //--------------------------------Pension Application----------------------------------------
    @GET("user/{eeClId}/pension/applications")
    Call<GenericListResponse<PensionApplication>> getPensionApplications(@Path("eeClId") String eeClId
            , @Query("eeClPenPlanId") String eeClPenPlanId);

    /**
     * Returns the confirmation entries for a pension application.
     */
    @GET("user/{eeClId}/pension/applications/confirm_information")
    Call<GenericListResponse<ConfirmInfo>> getConfirmInfo(@Path("eeClId") String eeClId);

    /**
     * Void result, so validity is read from the status. quote is sent as true or false, and a null
     * benEffectiveDt is omitted.
     */
    @GET("user/{eeClId}/pension/applications/validate/{eeClPenPlanId}/{penBenId}")
    Call<Void> validatePensionApplication(@Path("eeClId") String eeClId
            , @Path("eeClPenPlanId") String eeClPenPlanId
            , @Path("penBenId") String penBenId
            , @Query("benEffectiveDt") String benEffectiveDt
            , @Query("quote") boolean quote);

    /**
     * Existence is signalled only by the response status, since the body is discarded.
     */
    @GET("user/{eeClId}/pension/applications/exists/{eeClPenPlanId}")
    Call<Void> getPenAppExists(@Path("eeClId") String eeClId, @Path("eeClPenPlanId") String eeClPenPlanId);

    /**
     * Posts the whole PensionApplication as JSON.
     */
    @POST("user/{eeClId}/pension/applications")
    Call<Void> submitPensionApplication(@Path("eeClId") String eeClId, @Body PensionApplication body);
    //--------------------------------ENDS------------------------------------------------------

    @GET("user/{eeClId}/pension/applications/required_proofs_ids/{penBenId}")
    Call<RequiredProofs> getPenAppRequiredProofIds(@Path("eeClId") String eeClId
            , @Path("penBenId") String penBenId);

    /**
     * Same penBenId lookup as the ids variant, returning names in the same RequiredProofs type.
     */
    @GET("user/{eeClId}/pension/applications/required_proofs_names/{penBenId}")
    Call<RequiredProofs> getPenAppRequiredProofNames(@Path("eeClId") String eeClId
            , @Path("penBenId") String penBenId);

    /**
     * Multipart overload: the proof metadata goes in a proof part beside the file part, on the
     * same path as the JSON overload.
     */
    @Multipart
    @PUT("user/{eeClId}/proofs/{proofId}/update")
    Call<Proof> updateProof(@Path("eeClId") String eeClId
            , @Path("proofId") String proofId
            , @Part("proof") RequestBody proof
            , @Part("file") MultipartBody file);

    /**
     * JSON overload for updates that carry no file. Retrofit tells the overloads apart by their
     * parameter types.
     */
    @PUT("user/{eeClId}/proofs/{proofId}/update")
    Call<Proof> updateProof(@Path("eeClId") String eeClId
            , @Path("proofId") String proofId
            , @Body Proof proof);

    /**
     * Deletes one proof; the result is status only.
     */
    @DELETE("user/{eeClId}/proofs/{proofId}/delete")
    Call<Void> deleteProof(@Path("eeClId") String eeClId
            , @Path("proofId") String proofId);

    /**
     * JSON create without a file; the multipart overload below posts to the same path.
     */
    @POST("user/{eeClId}/proofs/add")
    Call<Proof> createProof(@Path("eeClId") String eeClId
            , @Body Proof proof);

    /**
     * Multipart create with proof metadata and a file part.
     */
    @Multipart
    @POST("user/{eeClId}/proofs/add")
    Call<Proof> createProof(@Path("eeClId") String eeClId
            , @Part("proof") RequestBody proof
            , @Part("file") MultipartBody file);

    /**
     * The fixed type=PHOTO query is always sent, which distinguishes this call from
     * getPhotoClaimsForOther on the same path.
     */
    @GET("user/{eeClId}/claims/{claimId}/photoclaims?type=PHOTO")
    Call<PhotoClaimResponse> getPhotoClaimsForPhoto(@Path("eeClId") String eeClId
            ,@Path("claimId") String claimId);

    /**
     * The same path with no type query.
     */
    @GET("user/{eeClId}/claims/{claimId}/photoclaims")
    Call<PhotoClaimResponse> getPhotoClaimsForOther(@Path("eeClId") String eeClId
            ,@Path("claimId") String claimId);

    /**
     * Same path as claimServiceAutoAdjudicate plus /queue, with a Void result. The Object body is
     * serialized by its runtime type.
     */
    @POST("user/{eeClId}/claims/{claimId}/adjudicate/{claimGroupServiceId}/queue")
    Call<Void> claimServiceAutoAdjudicateQueue(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("claimGroupServiceId") String claimGroupServiceId
            , @Body Object body);

    /**
     * The direct variant returns a ClaimAdjudicateResponse instead of only a status.
     */
    @POST("user/{eeClId}/claims/{claimId}/adjudicate/{claimGroupServiceId}")
    Call<ClaimAdjudicateResponse> claimServiceAutoAdjudicate(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId
            , @Path("claimGroupServiceId") String claimGroupServiceId
            , @Body Object body);

    /**
     * A PUT with no body parameter, so an empty body is sent; only the status is returned.
     */
    @PUT("user/{eeClId}/claims/{claimId}/updating")
    Call<Void> claimLock(@Path("eeClId") String eeClId
            , @Path("claimId") String claimId);
}
