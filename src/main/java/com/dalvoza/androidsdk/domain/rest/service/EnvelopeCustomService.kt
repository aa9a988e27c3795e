package com.dalvoza.androidsdk.domain.rest.service

import io.reactivex.Completable
import io.reactivex.Single
import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Custom service class for uploading signature and initials images of recipients
 */
internal class EnvelopeCustomService : DSMRetrofitService() {

    private val TAG = EnvelopeCustomService::class.java.simpleName

    /**
     * Creates the [envelopeCustomApi] instance on first use.
     */
    private val envelopeCustomApi: EnvelopeApi by lazy {
        initializeEnvelopeCustomApi()
    }

    private fun initializeEnvelopeCustomApi(): EnvelopeApi {
        return getDSCustomRetrofit().create(EnvelopeApi::class.java)
    }

    /**
     * Checks whether the access token or API password is valid.
     */
    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    /**
     * Rest API request that assigns an initials image stamp to a recipient.
     *
     * @param accountId    ID of the user account.
     * @param envelopeId Envelope id retrieved after creating of an envelope.
     * @param image [Bitmap] specifies an image to be stamped to the envelope document.
     * @param recipientId ID of the recipient.
     */
    fun setRecipientInitialsImage(
        accountId: String,
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): Completable {
        // Each upload builds new headers with its own random request id, and the auth header is
        // added on top of them.
        val context: Context = DSMCore.getInstance().context
        val apiRequestId: String = UUID.randomUUID().toString()
        val headerMap: MutableMap<String, String> =
            DSMUtils.getCommonApiHeaders(
                context,
                apiRequestId
            )
        val authHeader = AuthUtils.getAuthenticationHeader()
        headerMap[authHeader.first] = authHeader.second
        headerMap["Content-Type"] = "image/png"
        // Process the bitmap.
        val bitmapData: ByteArray = BitmapUtils.bitmapToBytes(image) ?: throw NullPointerException()
        // Content-Type is set both in the header map and through the media type of this body.
        val reqBody = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), bitmapData)
        return wrapCompletable(TAG, apiRequestId) {
            envelopeCustomApi.setRecipientInitialsImage(
                headerMap,
                accountId,
                envelopeId,
                recipientId,
                reqBody
            )
        }
    }

    /**
     * Rest API request that assigns a signature image stamp to a recipient.
     *
     * @param accountId    ID of the user account.
     * @param envelopeId Envelope id retrieved after creating of an envelope.
     * @param image [Bitmap] specifies an image to be stamped to the envelope document.
     * @param recipientId ID of the recipient.
     */
    fun setRecipientSignatureImage(
        accountId: String,
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): Completable {
        val context: Context = DSMCore.getInstance().context
        val apiRequestId: String = UUID.randomUUID().toString()
        val headerMap = DSMUtils.getCommonApiHeaders(
            context, apiRequestId
        )
        val authHeader = AuthUtils.getAuthenticationHeader()
        headerMap[authHeader.first] = authHeader.second
        headerMap["Content-Type"] = "image/png"
        // If conversion fails, this throws at once, just as the initials upload does.
        val bitMapData: ByteArray = BitmapUtils.bitmapToBytes(image) ?: throw NullPointerException()
        val reqBody = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), bitMapData)
        return wrapCompletable(TAG, apiRequestId) {
            envelopeCustomApi.setRecipientSignatureImage(
                headerMap,
                accountId,
                envelopeId,
                recipientId,
                reqBody
            )
        }
    }
}
