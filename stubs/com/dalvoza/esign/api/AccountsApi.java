package com.dalvoza.esign.api;

import com.dalvoza.esign.model.AccountSettingsInformation;
import com.dalvoza.esign.model.ConsumerDisclosure;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * Stand-in for the e-sign REST API AccountsApi (written for this project from the SDK's calls; the
 * maker's published client is not used). Served on loopback by stubs/server/ESignServer.
 */
public interface AccountsApi {
    @GET("v2.1/accounts/{accountId}/consumer_disclosure")
    Call<ConsumerDisclosure> consumerDisclosureGetConsumerDisclosure(@Path("accountId") String accountId,
                                                                     @Query("langCode") String langCode);

    @GET("v2.1/accounts/{accountId}/settings")
    Call<AccountSettingsInformation> settingsGetSettings(@Path("accountId") String accountId);

    @PUT("v2.1/accounts/{accountId}/settings")
    Call<Void> settingsPutSettings(@Path("accountId") String accountId, @Body AccountSettingsInformation settings);
}
