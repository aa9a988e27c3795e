package com.dalvoza.androidsdk.core.telemetry.exceptions

import com.dalvoza.androidsdk.core.exceptions.DSMException

/** Telemetry error (caching or upload of events), with its error code and message. */
class DSMTelemetryException(errorCode: String?, errorMsg: String?) : DSMException(errorCode, errorMsg)
