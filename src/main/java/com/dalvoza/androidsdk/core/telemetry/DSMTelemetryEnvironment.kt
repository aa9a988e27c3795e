package com.dalvoza.androidsdk.core.telemetry

/**
 * Enum constants are process-wide singletons, so assigning site on one changes it for every caller
 * that reads that constant afterwards.
 */
enum class DSMTelemetryEnvironment(
  val kazmonServerBaseUrl: String,
  val environment: String,
  var site: String
) {

  /**
   * Represents the **production environment** for the [DSMTelemetryEnvironment].
   *
   * - **kazmonServerBaseUrl**: The URL of the production telemetry server.
   * - **environment**: A string identifier for the production environment (e.g., `"prod"`).
   * - **site**: A string identifier for the production environment, same as `environment` (e.g., `"prod"`).
   */
  PRODUCTION_ENVIRONMENT(
    kazmonServerBaseUrl = KAZMON_SERVER_URL_PROD,
    environment = KAZMON_ENV_PROD,
    site = KAZMON_SITE_PROD
  ),

  /**
   * Represents the **demo environment** for the [DSMTelemetryEnvironment].
   *
   * - **kazmonServerBaseUrl**: The URL of the demo telemetry server.
   * - **environment**: A string identifier for the demo environment (e.g., `"demo"`).
   * - **site**: A string identifier for the demo environment, same as `environment` (e.g., `"demo"`).
   */
  DEMO_ENVIRONMENT(
    kazmonServerBaseUrl = KAZMON_SERVER_URL_DEMO,
    environment = KAZMON_ENV_DEMO,
    site = KAZMON_SITE_DEMO
  );

  /**
   * Represents the different telemetry sites available for the [DSMTelemetryEnvironment].
   *
   * - **NA1**: associated with the `"na1"` telemetry site.
   * - **NA2**: associated with the `"na2"` telemetry site.
   * - **NA3**: associated with the `"na3"` telemetry site.
   * - **NA4**: associated with the `"na4"` telemetry site.
   * - **EU**: associated with the `"euprod"` telemetry site.
   * - **AU**: associated with the `"auprod"` telemetry site.
   * - **CA**: associated with the `"caprod"` telemetry site.
   * - **DEMO**: associated with the `"demo"` telemetry site.
   */
  enum class Site(val kazmonSite: String) {
    NA1("na1"),
    NA2("na2"),
    NA3("na3"),
    NA4("na4"),
    /**
     * From here on kazmonSite differs from the constant name, so name cannot stand in for the site
     * string.
     */
    EU("euprod"),
    AU("auprod"),
    CA("caprod"),
    /**
     * Uses KAZMON_SITE_DEMO, so this kazmonSite equals the default site of DEMO_ENVIRONMENT.
     */
    DEMO(KAZMON_SITE_DEMO);
  }
}

/**
 * Top-level const vals (inlined at compile time), so the entries above can use them in their
 * constructors: enum entries are built before a companion object is.
 */
const val KAZMON_SERVER_URL_PROD: String = "https://telemetry.vendor.example"
const val KAZMON_SERVER_URL_DEMO: String = "https://telemetry-d.vendor.example"
const val KAZMON_SERVER_URL_DEV: String = "https://telemetry.dev.vendor.example"
const val KAZMON_ENV_PROD: String = "prod"
const val KAZMON_ENV_DEMO: String = "demo"
const val KAZMON_ENV_TEST: String = "test"
const val KAZMON_SITE_DEMO: String = "demo"
const val KAZMON_SITE_PROD: String = "prod"
const val KAZMON_SITE_TEST: String = "test"
