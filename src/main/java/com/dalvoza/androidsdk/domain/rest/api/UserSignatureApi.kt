/*
 * Declares two GETs on a user's stored signatures. One lists them as UserSignaturesInformation,
 * and the other fetches a single image by signature id and image type as a raw body. Unlike the
 * other APIs, these take no header map. A null stampType or includeChrome leaves that query
 * parameter out, since Retrofit drops null query values.
 */
package com.dalvoza.androidsdk.domain.rest.api

import com.dalvoza.esign.model.UserSignaturesInformation
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The user's stored signatures and their images. */
internal interface UserSignatureApi {
    @GET("v2.1/accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}")
    fun userSignaturesGetUserSignatureImage(
        @Path("accountId") accountId: String, @Path("imageType") imageType: String,
        @Path("signatureId") signatureId: String, @Path("userId") userId: String,
        @Query("include_chrome") includeChrome: Boolean?
    ): Call<ResponseBody>

    @GET("v2.1/accounts/{accountId}/users/{userId}/signatures")
    fun userSignaturesGetUserSignatures(
        @Path("accountId") accountId: String, @Path("userId") userId: String, @Query("stamp_type") stampType: String?
    ): Call<UserSignaturesInformation>
}
