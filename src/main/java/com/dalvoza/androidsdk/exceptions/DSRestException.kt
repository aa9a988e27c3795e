package com.dalvoza.androidsdk.exceptions

import com.dalvoza.androidsdk.core.util.Generated

/**
 * This is DSM rest error exception.
 *
 * @param responseCode It is HTTP response code.
 * @param errorCode Error code.
 * @param errorMsg Error Message.
 */
@Generated
class DSRestException(
    val responseCode: Int,
    errorCode: String?,
    errorMsg: String? = null
) : DSException(errorCode, errorMsg)
