package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.rest.api.UserSignatureApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import java.util.UUID

class UserSignatureService : DSMSwaggerClientService() {
    private val TAG = UserSignatureService::class.java.simpleName

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    override val swaggerClientAuthenticationHeader: Pair<String, String>
        get() = AuthUtils.getAuthenticationHeader()

    /**
     * A new client is built per call, bound to that call's request ID.
     */
    private fun getUserSignatureApi(requestId: String): UserSignatureApi {
        return createSwaggerApiClient(requestId).createService(UserSignatureApi::class.java)
    }

    /**
     * Retrieve the user signature image from the user’s profile.
     * @param accountId active user current account Id.
     * @param userId String represents the unique ID of the user associated with a signature.
     * @param imageType type of the signature image to retrieve.
     * @param signatureId ID of the signature.
     */
    fun getUserSignatureImage(accountId: String, userId: String, imageType: String, signatureId: String): Single<okhttp3.ResponseBody> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // The API order is accountId, imageType, signatureId, userId, which differs from this
            // method's parameters. Swapping the string arguments would still compile.
            getUserSignatureApi(requestId)
                .userSignaturesGetUserSignatureImage(accountId, imageType, signatureId, userId, true)
        }
    }

    /**
     * Retrieve the user signatures from the user’s profile.
     *
     * @param accountId active user current account Id.
     * @param userId String represents the unique ID of the user associated with a signature.
     */
    fun getUserSignatures(accountId: String, userId: String): Single<com.dalvoza.esign.model.UserSignaturesInformation> {
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            // The last argument is fixed, so every caller gets the same kind of result.
            getUserSignatureApi(requestId).userSignaturesGetUserSignatures(accountId, userId, "signature")
        }
    }
}
