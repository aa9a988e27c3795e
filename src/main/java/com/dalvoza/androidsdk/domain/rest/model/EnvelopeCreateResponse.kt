package com.dalvoza.androidsdk.domain.rest.model

/** Answer of creating an envelope: its server id, status and URI. */
data class EnvelopeCreateResponse(
    val envelopeId: String? = null,
    val status: String? = null,
    val statusDateTime: String? = null,
    val uri: String? = null
)
