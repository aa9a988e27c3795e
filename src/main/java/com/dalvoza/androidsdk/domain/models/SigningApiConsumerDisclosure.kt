package com.dalvoza.androidsdk.domain.models

/** The consumer disclosure the signing page asks the signer to accept. */
data class SigningApiConsumerDisclosure(val html: String? = null, val accepted: Boolean = false)
