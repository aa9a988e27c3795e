package com.dalvoza.esign.api;

import com.dalvoza.esign.model.LoginInformation;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/*
 * Stand-in for the e-sign REST API AuthenticationApi (written for this project from the SDK's calls; the
 * maker's published client is not used). Served on loopback by stubs/server/ESignServer.
 */
public interface AuthenticationApi {
    /** Legacy login: the credentials travel in a header; the answer lists the user's accounts. */
    @GET("v2.1/login_information")
    Call<LoginInformation> loginInformationGetLoginInformation(@Query("api_password") Boolean apiPassword,
            @Query("embed_account_id_guid") Boolean embedAccountIdGuid,
            @Query("include_account_id_guid") Boolean includeAccountIdGuid, @Query("login_settings") String loginSettings);
}
