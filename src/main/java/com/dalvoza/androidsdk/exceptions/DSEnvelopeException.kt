package com.dalvoza.androidsdk.exceptions

/** Envelope error with the SDK's error code (e.g. "3": not found in the DB) and message. */
class DSEnvelopeException(errorCode: String?, errorMsg: String?) : DSException(errorCode, errorMsg)
