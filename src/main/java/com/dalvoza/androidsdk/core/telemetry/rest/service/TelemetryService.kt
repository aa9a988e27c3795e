/*
 * Builds and sends telemetry upload requests through a Retrofit API that is created lazily from
 * the inherited kazmonRetrofit instance. Callers build headers with getHeaders and a body with
 * getBody, then pass both to sendTelemetry, which wraps the API call in a Completable through the
 * inherited wrapCompletable. handleError turns failed responses into DSMTelemetryException, and
 * the token check is handed to the core telemetry delegate.
 */
package com.dalvoza.androidsdk.core.telemetry.rest.service

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.CompletableEmitter

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvents
import com.dalvoza.androidsdk.core.telemetry.rest.api.TelemetryApi

import retrofit2.Response

internal class TelemetryService : DSMRetrofitService() {
    /**
     * The API proxy is created once, on first access, so constructing the service does not touch
     * Retrofit.
     */
    val telemetryApi: TelemetryApi by lazy { initialize() }

    private fun initialize(): TelemetryApi {
        return kazmonRetrofit.create(TelemetryApi::class.java)
    }

    fun getBody(events: List<DSMTelemetryEvent>): DSMTelemetryEvents {
        return DSMTelemetryEvents(events = events)
    }

    fun getHeaders(accessToken: String?): Map<String, String> {
        // A Kotlin string template renders a null token as "null", so a null accessToken gives the
        // header value "kazmon null".
        return hashMapOf(
            HEADER_KEY_AUTHENTICATION to ("kazmon $accessToken"),
            HEADER_KEY_CONTENT_TYPE to HEADER_VALUE_CONTENT_TYPE,
            HEADER_KEY_ACCEPT to HEADER_VALUE_ACCEPT
        )
    }

    override fun <T : Any?> handleError(response: Response<T>, subscriber: CompletableEmitter) {
        // The HTTP status becomes the exception code as text (for example, 401 becomes "401"), and
        // a fixed message is used when there is no error body.
        val message = response.errorBody()?.string()
        if (message != null) {
            subscriber.onError(DSMTelemetryException(response.code().toString(), message))
        } else {
            subscriber.onError(
                DSMTelemetryException(
                    response.code().toString(),
                    "call successful, but null response"
                )
            )
        }
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return DSMCore.instance.telemetryDelegate.isAccessTokenOrApiPasswordValid()
    }

    /**
     * Sends telemetry events.
     * @param headers : Request headers
     * @param body : Telemetry events to send
     */
    fun sendTelemetry(
        headers: Map<String, String>,
        body: DSMTelemetryEvents,
    ): Completable {
        return wrapCompletable(TAG, "") { telemetryApi.sendTelemetry(headers, body) }
    }

    companion object {
        /**
         * Passed to wrapCompletable as the tag for each sendTelemetry call.
         */
        val TAG = "TelemetryService"

        internal const val HEADER_KEY_AUTHENTICATION = "Authorization"
        internal const val HEADER_KEY_CONTENT_TYPE = "Content-Type"
        internal const val HEADER_KEY_ACCEPT = "Accept"
        internal const val HEADER_VALUE_CONTENT_TYPE = "application/json"
        internal const val HEADER_VALUE_ACCEPT = "application/json"
    }
}
