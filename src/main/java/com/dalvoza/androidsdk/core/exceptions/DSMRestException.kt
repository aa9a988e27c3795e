/*
 * Exception that keeps an Int responseCode beside errorCode; errorMsg may be omitted.
 */
package com.dalvoza.androidsdk.core.exceptions

class DSMRestException(
    val responseCode: Int,
    errorCode: String?,
    errorMsg: String? = null,
) : DSMException(
    errorCode = errorCode,
    errorMsg = errorMsg
)
