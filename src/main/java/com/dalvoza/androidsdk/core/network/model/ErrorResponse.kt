package com.dalvoza.androidsdk.core.network.model

/** The JSON error body of a failed REST call: the server's error code and message. */
data class ErrorResponse(val errorCode: String? = null, val message: String? = null)
