package com.dalvoza.androidsdk.core.telemetry.models

import com.dalvoza.androidsdk.core.util.Generated
import com.google.gson.annotations.SerializedName

@Generated
data class DSMClientContext(
    @SerializedName("Environment") val environment: String?,
    @SerializedName("Site") val site: String?,
    @SerializedName("Application") val application: String?
)
