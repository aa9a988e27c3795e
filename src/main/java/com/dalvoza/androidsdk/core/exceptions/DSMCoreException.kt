/*
 * Open DSMException subtype that passes errorCode, null by default, and errorMsg straight through.
 */
package com.dalvoza.androidsdk.core.exceptions

open class DSMCoreException(
    errorCode: String? = null,
    errorMsg: String?,
) :
    DSMException(errorCode, errorMsg)
