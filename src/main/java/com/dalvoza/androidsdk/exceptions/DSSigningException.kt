package com.dalvoza.androidsdk.exceptions

/** Error reported by the SDK's SigningException calls; the message is all its callers give. */
class DSSigningException(errorMsg: String?) : DSException(errorMsg = errorMsg)
