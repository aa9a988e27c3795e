package com.dalvoza.androidsdk.core.telemetry.models

import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment

/**
 * Telemetry configuration.
 *
 * @param [instrumentationKey] key identifying the telemetry instance.
 * @param [environment] [DSMTelemetryEnvironment] enum value to map against [instrumentationKey].
 */
data class DSMTelemetryConfig(val instrumentationKey: String, var environment: DSMTelemetryEnvironment)
