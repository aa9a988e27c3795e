/*
 * Builds Retrofit clients that share one OkHttp setup: an interceptor that rebuilds each request,
 * the service's own interceptors, fixed timeouts, RxJava2 call adapters and the Gson instance from
 * DSMUtils. Each of the three lazy properties builds its client once, on first read, from the base
 * URL in DSMCore config at that moment, so a later URL change leaves an existing client unchanged.
 * getDSCustomRetrofit builds a new client on every call.
 */
package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMUtils
import portal.aqua.rest.ApiClient as PortalApiClient
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class DSMRetrofitService : DSMBaseService() {

    /**
     * NONE skips locking, so threads reading this for the first time at once may each build a
     * client.
     */
    val accountServerRetrofit by lazy(LazyThreadSafetyMode.NONE) {
        getDSRetrofit(DSMCore.instance.networkConfig.accountServerBaseUrl)
    }

    val restRetrofit by lazy(LazyThreadSafetyMode.NONE) {
        getDSRetrofit(DSMCore.instance.networkConfig.restBaseUrl)
    }

    val kazmonRetrofit by lazy(LazyThreadSafetyMode.NONE) {
        getDSRetrofit(DSMCore.instance.telemetryConfig.environment.kazmonServerBaseUrl)
    }

    fun getDSCustomRetrofit(timeout: Long = 45L): Retrofit =
        getDSRetrofit(DSMCore.instance.networkConfig.restBaseUrl, timeout)

    private fun getDSRetrofit(baseUrl: String, timeout: Long = 45L): Retrofit {
        val builder = OkHttpClient.Builder()
        with(builder) {
            // Rebuilds each request with its own method and body before passing it on
            addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val newRequest = request.newBuilder()
                    .method(request.method, request.body)
                    .build()
                chain.proceed(newRequest)
            })
            // Passes the builder to the service's addInterceptor, so whatever it adds runs after
            // the rebuilding interceptor.
            this@DSMRetrofitService.addInterceptor(this)
            // The timeout can only be raised: 30 gives 45 seconds and 120 gives 120, for both read
            // and connect.
            if (timeout > 45L) {
                readTimeout(timeout, TimeUnit.SECONDS)
                connectTimeout(timeout, TimeUnit.SECONDS)
            } else {
                readTimeout(45L, TimeUnit.SECONDS)
                connectTimeout(45L, TimeUnit.SECONDS)
            }

        }
        with(builder) {
            writeTimeout(45L, TimeUnit.SECONDS)
            // The whole call, redirects and retries included, is cut off after 750 seconds.
            callTimeout(750L, TimeUnit.SECONDS)
        }
        val client = builder.build()
        return Retrofit.Builder()
            .baseUrl(PortalApiClient.url(baseUrl))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(DSMUtils.getGson()))
            .client(client)
            .build()
    }
}
