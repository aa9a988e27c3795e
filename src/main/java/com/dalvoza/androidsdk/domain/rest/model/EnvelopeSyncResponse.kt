package com.dalvoza.androidsdk.domain.rest.model

/** Answer of syncing an envelope signed offline: the server's envelope id and status. */
data class EnvelopeSyncResponse(
    val envelopeId: String? = null,
    val status: String? = null,
    val statusDateTime: String? = null,
    val uri: String? = null
)
