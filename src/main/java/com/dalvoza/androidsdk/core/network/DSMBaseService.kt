package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMRestException
import com.dalvoza.androidsdk.core.network.model.ErrorResponse
import com.dalvoza.androidsdk.core.telemetry.rest.service.TelemetryService
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.util.Locale

/**
 * This is abstraction followed by all the REST implementation classes
 * This provides a pluggable hook to logging for data/information collected at HTTP interaction level
 * Also basic error/exception handling is provided by this class
 */
@Generated
abstract class DSMBaseService {

    open fun addInterceptor(okHttpBuilder: OkHttpClient.Builder) { /* No important. Implement if needed */ }

    /**
     * GSON is heavily used during JSON encode(pojo to json) and decode(json to pojo) operation
     * @see [DSMUtils.getGson()]
     */
    var gson: Gson = DSMUtils.getGson()
        set(value) {
            field = value
        }

    companion object {

        const val NULL_RESPONSE_ERROR = "call successful, but null response"
        const val AUTHENTICATION_HEADER_KEY_AUTHORIZATION = "Authorization"
        const val DOCUSIGN_AUTH_HEADER_KEY = "X-DocuSign-Authentication"
        const val HEADER_KEY_CONTENT_TYPE = "Content-Type"
        const val HEADER_VALUE_CONTENT_TYPE = "application/x-www-form-URLencoded"
        const val TIMEOUT_IN_SECS = 45L

        fun getXDocuSignAuthenticationHeader(email: String, password: String): String {
            return String.format(
                Locale.US,
                "<DocuSignCredentials><Username><![CDATA[%s]]></Username><Password><![CDATA[%s]]></Password>" +
                        "<IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
                email.replace("]]>", "]]]]><![CDATA[>"),
                password.replace("]]>", "]]]]><![CDATA[>"),
                DSMCore.getInstance().integratorKey
            )
        }
    }

    /**
     * Helper method to handle and carry out a Call<T>
     */
    private fun <T> invokeCompletableCall(
        isValidToken: Boolean,
        call: Call<T>,
        baseService: DSMBaseService,
        className: String?,
        traceToken: String?,
        url: String?,
        method: String?,
        startTime: Long,
        errorMessage: Ref.ObjectRef<String>,
        subscriber: CompletableEmitter,
    ) {
        if (!isValidToken) {
            val endTime = System.currentTimeMillis()
            val errorMessageText = "Failed to authenticate user. Please login to continue"
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    errorMessageText
                )
            }
            subscriber.onError(DSMCoreException(errorMsg = errorMessageText))
            return
        }
        try {
            val response = call.execute()
            baseService.logApiData(className, call, response)
            val endTime = System.currentTimeMillis()
            if (response.isSuccessful) {
                if (className != TelemetryService.TAG) {
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                        traceToken,
                        url,
                        method,
                        startTime,
                        endTime,
                        null
                    )
                }
                subscriber.onComplete()
            } else {
                var errorResponseForHandling = response
                if (className != TelemetryService.TAG) {
                    val errorBody = response.errorBody()
                    val errorText = errorBody?.string()
                    errorText?.let {
                        errorResponseForHandling = Response.error(it.toResponseBody(errorBody?.contentType()), response.raw())
                    }
                    errorMessage.element = "${response.code()}"
                    errorMessage.element = "${errorMessage.element}: ${response.message()}"

                    errorText?.let {
                        val errorResponse =
                            baseService.gson.fromJson(errorText, ErrorResponse::class.java)
                        errorResponse?.errorCode?.let {
                            errorMessage.element = "${errorMessage.element}: $it"
                        }
                        errorResponse?.message?.let {
                            errorMessage.element = "${errorMessage.element}: $it"
                        }
                    }
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                        traceToken,
                        url,
                        method,
                        startTime,
                        endTime,
                        errorMessage.element
                    )
                }
                baseService.handleError(errorResponseForHandling, subscriber)
            }
        } catch (e: IOException) {
            val endTime = System.currentTimeMillis()
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    e.message
                )
            }
            subscriber.onError(DSMCoreException(errorMsg = e.message))
        } catch (e: JsonSyntaxException) {
            val endTime = System.currentTimeMillis()
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    e.message
                )
            }
            subscriber.onError(DSMCoreException(errorMsg = e.message))
        }
    }

    private fun <T> executeSingleCall(
        isValidToken: Boolean,
        call: Call<T>,
        baseService: DSMBaseService,
        className: String?,
        traceToken: String?,
        url: String?,
        method: String?,
        startTime: Long,
        errorMessage: Ref.ObjectRef<String>,
        subscriber: SingleEmitter<T>
    ) {
        if (!isValidToken) {
            val endTime = System.currentTimeMillis()
            val errorMessageText = "Failed to authenticate user. Please login to continue"
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    errorMessageText
                )
            }
            subscriber.onError(
                DSMCoreException(
                    errorMsg = errorMessageText
                )
            )
            return
        }
        try {
            val response = call.execute()

            baseService.logApiData(className, call, response)
            val endTime = System.currentTimeMillis()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                            traceToken,
                            url,
                            method,
                            startTime,
                            endTime,
                            null
                        )
                    }
                    subscriber.onSuccess(body)
                } else {
                    errorMessage.element = "${response.code()}"
                    response.message()?.let {
                        errorMessage.element = "${errorMessage.element}: $it"
                    }
                    errorMessage.element =
                        "${errorMessage.element}: $NULL_RESPONSE_ERROR"
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                            traceToken,
                            url,
                            method,
                            startTime,
                            endTime,
                            errorMessage.element
                        )
                    }
                    subscriber.onError(
                        DSMRestException(
                            response.code(),
                            null,
                            NULL_RESPONSE_ERROR
                        )
                    )
                }
            } else {
                val errorText = response.errorBody()?.string()
                errorMessage.element = "${response.code()}"
                response.message()?.let {
                    errorMessage.element = "${errorMessage.element}: $it"
                }

                errorText?.let {
                    val errorResponse = baseService.gson.fromJson(errorText, ErrorResponse::class.java)
                    errorResponse?.errorCode?.let {
                        errorMessage.element = "${errorMessage.element}: $it"
                    }
                    errorResponse?.message?.let {
                        errorMessage.element = "${errorMessage.element}: $it"
                    }
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                            traceToken,
                            url,
                            method,
                            startTime,
                            endTime,
                            errorMessage.element
                        )
                    }
                    subscriber.onError(
                        DSMRestException(
                            response.code(),
                            errorResponse?.errorCode,
                            errorResponse?.message
                        )
                    )
                } ?: run {
                    errorMessage.element =
                        "${errorMessage.element}: $NULL_RESPONSE_ERROR"
                    if (className != TelemetryService.TAG) {
                        DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                            traceToken,
                            url,
                            method,
                            startTime,
                            endTime,
                            errorMessage.element
                        )
                    }
                    subscriber.onError(
                        DSMRestException(
                            response.code(),
                            null,
                            NULL_RESPONSE_ERROR
                        )
                    )
                }
            }
        } catch (e: IOException) {
            val endTime = System.currentTimeMillis()
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    e.message
                )
            }
            subscriber.onError(DSMCoreException(errorMsg = e.message))
        } catch (e: JsonSyntaxException) {
            val endTime = System.currentTimeMillis()
            if (className != TelemetryService.TAG) {
                DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                    traceToken,
                    url,
                    method,
                    startTime,
                    endTime,
                    e.message
                )
            }
            subscriber.onError(DSMCoreException(errorMsg = e.message))
        }
    }

    fun <T> wrapCompletable(
        className: String,
        traceToken: String,
        createCallInstance: () -> Call<T>
    ): Completable {
        val startTime = System.currentTimeMillis()
        val errorMessage: Ref.ObjectRef<String> = Ref.ObjectRef()

        val call =
            createCallInstance.invoke()

        val url: String? = call.request()?.url?.toString()
        val method: String? = call.request()?.method

        val singleIsValidToken =
            isAccessTokenOrApiPasswordValid()

        return singleIsValidToken.flatMapCompletable { isValidToken ->
            createCompletable(
                call.clone(), this, className, traceToken, url, method, startTime, errorMessage, isValidToken
            )
        }
    }

    private fun <T> createCompletable(
        call: Call<T>,
        baseService: DSMBaseService,
        className: String?,
        traceToken: String?,
        url: String?,
        method: String?,
        startTime: Long,
        errorMessage: Ref.ObjectRef<String>,
        isValidToken: Boolean
    ): CompletableSource {
        return Completable.create { subscriber ->
            invokeCompletableCall(
                isValidToken,
                call,
                baseService,
                className,
                traceToken,
                url,
                method,
                startTime,
                errorMessage,
                subscriber,
            )
        }
    }

    fun <T> wrapSingle(
        className: String,
        traceToken: String,
        createCallInstance: () -> Call<T>
    ): Single<T> {
        val startTime = System.currentTimeMillis()
        val errorMessage: Ref.ObjectRef<String> = Ref.ObjectRef()

        val call = createCallInstance.invoke()

        val url: String? = call.request()?.url?.toString()
        val method: String? = call.request()?.method

        val singleIsValidToken =
            isAccessTokenOrApiPasswordValid()

        return singleIsValidToken.flatMap { isValidToken ->
            createSingle(
                call.clone(), this, className, traceToken, url, method, startTime, errorMessage, isValidToken
            )
        }
    }

    private fun <T> createSingle(
        call: Call<T>,
        baseService: DSMBaseService,
        className: String?,
        traceToken: String?,
        url: String?,
        method: String?,
        startTime: Long,
        errorMessage: Ref.ObjectRef<String>,
        isValidToken: Boolean
    ): SingleSource<T> = Single.create<T> { subscriber ->
        executeSingleCall(
            isValidToken,
            call,
            baseService,
            className,
            traceToken,
            url,
            method,
            startTime,
            errorMessage,
            subscriber,
        )
    }

    /**
     * Same as [wrapSingle], but the call is executed without checking the access token first.
     */
    fun <T> wrapSingleWithoutAuthenticationCheck(
        className: String,
        traceToken: String,
        call: Call<T>
    ): Single<T> {
        val startTime = System.currentTimeMillis()

        val url: String? = call.request()?.url?.toString()
        val method: String? = call.request()?.method
        val errorMessage: Ref.ObjectRef<String> = Ref.ObjectRef()

        return Single.create<T> { subscriber ->
            try {
                val response = call.clone().execute()
                logApiData(className, call, response)
                val endTime = System.currentTimeMillis()
                if (response.isSuccessful) {
                    response.body()?.let {
                        subscriber.onSuccess(it)
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                                traceToken,
                                url,
                                method,
                                startTime,
                                endTime,
                                null
                            )
                        }
                    } ?: run {
                        errorMessage.element = "${response.code()}"
                        response.message()?.let {
                            errorMessage.element = "${errorMessage.element}: $it"
                        }
                        errorMessage.element =
                            "${errorMessage.element}: $NULL_RESPONSE_ERROR"
                        subscriber.onError(
                            DSMRestException(
                                response.code(),
                                null,
                                NULL_RESPONSE_ERROR
                            )
                        )
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                                traceToken,
                                url,
                                method,
                                startTime,
                                endTime,
                                errorMessage.element
                            )
                        }
                    }
                } else {
                    val errorText = response.errorBody()?.string()
                    errorMessage.element = "${response.code()}"
                    response.message()?.let {
                        errorMessage.element = "${errorMessage.element}: $it"
                    }
                    errorText?.let {
                        val errorResponse =
                            gson.fromJson(errorText, ErrorResponse::class.java)
                        val errorCode = errorResponse?.errorCode
                        val message = errorResponse?.message
                        errorCode?.let {
                            errorMessage.element = "${errorMessage.element}: $it"
                        }
                        message?.let {
                            errorMessage.element = "${errorMessage.element}: $it"
                        }
                        subscriber.onError(
                            DSMRestException(
                                response.code(),
                                errorCode,
                                message
                            )
                        )
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                                traceToken,
                                url,
                                method,
                                startTime,
                                endTime,
                                errorMessage.element
                            )
                        }
                    } ?: run {
                        subscriber.onError(
                            DSMRestException(
                                response.code(),
                                null
                            )
                        )
                        if (className != TelemetryService.TAG) {
                            DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                                traceToken,
                                url,
                                method,
                                startTime,
                                endTime,
                                errorMessage.element
                            )
                        }
                    }
                }
            } catch (e: IOException) {
                val endTime = System.currentTimeMillis()

                subscriber.onError(DSMCoreException(errorMsg = e.message))
                if (className != TelemetryService.TAG) {
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                        traceToken,
                        url,
                        method,
                        startTime,
                        endTime,
                        e.message
                    )
                }
            } catch (e: JsonSyntaxException) {
                val endTime = System.currentTimeMillis()

                subscriber.onError(DSMCoreException(errorMsg = e.message))
                if (className != TelemetryService.TAG) {
                    DSMCore.getInstance().telemetryDelegate.cacheRestApiEvent(
                        traceToken,
                        url,
                        method,
                        startTime,
                        endTime,
                        e.message
                    )
                }
            }
        }
    }

    private fun <T> logApiData(className: String?, call: Call<T>, response: Response<T>) {
        val url = call.request().url
        val responseCode = response.code()
        DSMLog.i(className ?: "", "called $url with code $responseCode")
    }

    /**
     * Parse the error body and pass an error containing the error code and message to the subscriber
     * @param response the response with error response body to be parsed. It internally invokes
     * Response.errorBody().string()
     */
    open fun <T : Any?> handleError(response: Response<T>, subscriber: CompletableEmitter) {
        val errorText = response.errorBody()?.string()
        errorText?.let {
            val errorResponse = gson.fromJson(errorText, ErrorResponse::class.java)
            val exception = DSMRestException(
                response.code(),
                errorResponse?.errorCode,
                errorResponse?.message
            )
            subscriber.onError(exception)
        } ?: run {
            val exception =
                DSMRestException(
                    response.code(),
                    null,
                    NULL_RESPONSE_ERROR
                )
            subscriber.onError(exception)
        }
    }

    /**
     * Checks for a valid token
     *
     * @return single emitting whether the access token or API password is valid
     */
    abstract fun isAccessTokenOrApiPasswordValid(): Single<Boolean>
}
