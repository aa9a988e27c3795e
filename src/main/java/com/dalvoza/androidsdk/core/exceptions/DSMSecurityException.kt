package com.dalvoza.androidsdk.core.exceptions

/** SecurityException error of the SDK core, with its error code and message. */
class DSMSecurityException(errorCode: String?, errorMsg: String?) : DSMException(errorCode, errorMsg)
