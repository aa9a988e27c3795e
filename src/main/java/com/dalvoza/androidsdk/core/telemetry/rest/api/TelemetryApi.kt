package com.dalvoza.androidsdk.core.telemetry.rest.api

import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvents
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** Uploads a batch of telemetry events to the telemetry server. */
interface TelemetryApi {
    @POST("api/events")
    fun sendTelemetry(@HeaderMap headers: Map<String, String>, @Body body: DSMTelemetryEvents): Call<ResponseBody>
}
