package com.dalvoza.androidsdk.core.exceptions

/** EnvelopeException error of the SDK core, with its error code and message. */
class DSMEnvelopeException(errorCode: String?, errorMsg: String?) : DSMException(errorCode, errorMsg)
