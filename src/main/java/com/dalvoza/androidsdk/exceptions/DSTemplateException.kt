package com.dalvoza.androidsdk.exceptions

/** Error reported by the SDK's TemplateException calls; the message is all its callers give. */
class DSTemplateException(errorMsg: String?) : DSException(errorMsg = errorMsg)
