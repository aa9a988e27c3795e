package com.dalvoza.androidsdk.core.telemetry.models

/** The category a telemetry event is filed under. */
enum class TelemetryEventCategory {
    AUTHENTICATION,
    BUTTON_TAP,
    CRASH,
    ENVELOPE_CREATION,
    FINISH_SIGNING_CEREMONY,
    ONLINE_SIGNING_BLOCK_SIGNING,
    ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN,
    PERFORMANCE_MONITORING,
    REST_API_CALLS,
    SYNC_ERROR,
    SYNC_SIGNING,
    TEMPLATE_RECIPIENT_SCREEN
}
