package com.dalvoza.androidsdk.exceptions

/** Error reported by the SDK's ConsumerDisclosureException calls; the message is all its callers give. */
class DSConsumerDisclosureException(errorMsg: String?) : DSException(errorMsg = errorMsg)
