package com.dalvoza.androidsdk.core.telemetry.models

import com.google.gson.annotations.SerializedName

/**
 * Gson writes the list under a single "Events" key: {"Events": [...]}.
 */
data class DSMTelemetryEvents(
    @SerializedName("Events") val events: List<DSMTelemetryEvent>
)
