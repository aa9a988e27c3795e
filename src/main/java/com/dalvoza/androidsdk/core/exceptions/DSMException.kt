/*
 * Base exception holding errorCode and errorMsg; errorMsg also becomes the Exception message.
 */
package com.dalvoza.androidsdk.core.exceptions

open class DSMException(
    val errorCode: String? = null,
    val errorMsg: String?,
) :
    Exception(errorMsg)
