package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Single
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.esign.api.EnvelopesApi
import com.dalvoza.esign.model.RecipientViewRequest
import com.dalvoza.esign.model.ViewUrl
import java.util.UUID

class SigningService : DSMSwaggerClientService() {

    override val swaggerClientAuthenticationHeader
        get() = AuthUtils.getAuthenticationHeader()

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    internal fun getEnvelopesApi(traceToken: String): EnvelopesApi {
        // A new client is built for every request, carrying that request's trace token.
        return createSwaggerApiClient(traceToken).createService(EnvelopesApi::class.java)
    }

    /**
     * Create the Signing Url of relevant Online Envelope and Recipient.
     *
     * @param user Information of the user who is requesting.
     * @param envelopeId The Id of the online envelope for which it creates the signing url.
     * @param recipient The recipient of online envelope for whom it creates the signing url.
     * @param useSourceEmailAuthentication Whether source user Email authentication is going to be used for signing.
     * @return url for req info of the viewURL.
     */
    fun getOnlineSigningUrl(
        user: DSUser, envelopeId: String,
        recipient: DSEnvelopeRecipient, useSourceEmailAuthentication: Boolean = false
    ): Single<ViewUrl> {
        val recipientViewRequest = RecipientViewRequest()

        recipientViewRequest.recipientId = recipient.recipientId.toString()
        // With email authentication no userId is set. With password authentication the recipient's
        // own userId is used, and the requesting user's id only when the recipient has none.
        if (useSourceEmailAuthentication) {
            recipientViewRequest.authenticationMethod = AUTHENTICATION_METHOD_EMAIL
        } else {
            recipientViewRequest.authenticationMethod = AUTHENTICATION_METHOD_PASSWORD
            if (!recipient.userId.isNullOrEmpty()) {
                recipientViewRequest.userId = recipient.userId
            } else {
                recipientViewRequest.userId = user.userId
            }
        }
        recipientViewRequest.userName = recipient.signerName
        recipientViewRequest.email = recipient.email
        // clientUserId is passed through unchanged from the recipient, even when it is null.
        recipientViewRequest.clientUserId = recipient.clientUserId
        // Every signing view is given this same fixed return URL.
        recipientViewRequest.returnUrl = SIGNING_RETURN_URL

        val traceToken = UUID.randomUUID().toString()

        return wrapSingle(TAG, traceToken) {
            // The request is made against the requesting user's account, not one taken from the
            // recipient.
            getEnvelopesApi(traceToken).viewsPostEnvelopeRecipientView(
                user.accountId, envelopeId, recipientViewRequest
            )
        }
    }

    companion object {

        private val TAG = SigningService::class.java.simpleName
        const val AUTHENTICATION_METHOD_PASSWORD = "Password"
        const val AUTHENTICATION_METHOD_EMAIL = "Email"

        // Return URL used for the embedded signing view.
        const val SIGNING_RETURN_URL = "https://signing.example/"
    }
}
