package com.dalvoza.androidsdk.core.telemetry.models

/** The category and event name a telemetry event is filed under. */
enum class TelemetryEventCategory(val category: String, val event: String) {
    AUTHENTICATION("Authentication", "Login"),
    BUTTON_TAP("UserInteraction", "ButtonTap"),
    CRASH("Crash", "Crash"),
    ENVELOPE_CREATION("Envelope", "EnvelopeCreation"),
    FINISH_SIGNING_CEREMONY("Signing", "FinishSigningCeremony"),
    ONLINE_SIGNING_BLOCK_SIGNING("Signing", "OnlineSigningBlockSigning"),
    ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN("Template", "OnlineSigningTemplateRecipientScreen"),
    PERFORMANCE_MONITORING("Performance", "PerformanceMonitoring"),
    REST_API_CALLS("Network", "RestApiCall"),
    SYNC_ERROR("Sync", "SyncError"),
    SYNC_SIGNING("Sync", "SyncSigning"),
    TEMPLATE_RECIPIENT_SCREEN("Template", "TemplateRecipientScreen")
}
