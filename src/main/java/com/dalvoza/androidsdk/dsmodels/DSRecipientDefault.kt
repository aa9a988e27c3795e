package com.dalvoza.androidsdk.dsmodels

/**
 * [DSRecipientDefault] represents a default recipient
 */
data class DSRecipientDefault(
    var recipientEmail: String,
    val recipientName: String,
    val inPersonSignerName: String?,
    var inPersonSignerEmail: String?,
    val recipientId: String?,
    val recipientRoleName: String?,
    val recipientSelectorType: DSEnvelopeDefaultsUniqueRecipientSelectorType
)
