package com.dalvoza.androidsdk.exceptions

/** Envelope sync error with the server's error code and message. */
class DSSyncException(errorCode: String?, errorMsg: String?) : DSException(errorCode, errorMsg)
