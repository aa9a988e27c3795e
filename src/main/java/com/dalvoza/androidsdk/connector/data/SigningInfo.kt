package com.dalvoza.androidsdk.connector.data

/**
 * Container for signing data
 */
data class SigningInfo(
    val envelopeId: String?,
    val signerRecipientType: String?
)
