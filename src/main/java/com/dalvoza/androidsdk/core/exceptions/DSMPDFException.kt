package com.dalvoza.androidsdk.core.exceptions

/** PDFException error of the SDK core, with its error code and message. */
class DSMPDFException(errorCode: String?, errorMsg: String?) : DSMException(errorCode, errorMsg)
