package com.dalvoza.androidsdk.core.telemetry.models

import com.dalvoza.androidsdk.core.util.Generated
import com.google.gson.annotations.SerializedName

@Generated
data class DSMTelemetryEvent(
    @SerializedName("ClientContext") val clientContext: DSMClientContext?,
    @SerializedName("EventCategory") val eventCategory: String?,
    @SerializedName("EventName") val eventName: String?,
    @SerializedName("EventType") val eventType: String?,
    @SerializedName("Data") val data: Map<String, String>?,
    @SerializedName("AppVersion") val appVersion: String?,
    @SerializedName("TraceToken") val traceToken: String?,
)
