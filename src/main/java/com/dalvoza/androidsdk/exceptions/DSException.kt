package com.dalvoza.androidsdk.exceptions

/**
 * This is DSM error exception.
 *
 * @param errorCode Error code.
 * @param errorMsg Error Message.
 */
open class DSException(
    val errorCode: String? = null,
    val errorMsg: String?
) : Exception(errorMsg)
