package com.dalvoza.androidsdk.exceptions

import com.dalvoza.androidsdk.core.util.Generated

/**
 * This is DSM Androidsdk not initialized exception.
 *
 * @param errorMsg Error Message.
 */
@Generated
class DocuSignNotInitializedException(errorMsg: String) : DSException(errorMsg = errorMsg)
