package com.dalvoza.androidsdk.exceptions

/** Error reported by the SDK's AuthenticationException calls; the message is all its callers give. */
class DSAuthenticationException(errorMsg: String?) : DSException(errorMsg = errorMsg)
