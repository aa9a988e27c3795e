package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSRecipientType

/**
 * Class to store main recipient's fields needed for telemetry calls.
 * @property recipientId - unique ID for the recipient, for signing or viewing doc.
 * @property type - recipient type, signer with tabs or viewer without tabs.
 * @property routingOrder - for multiple signers order for signing.
 * @property roleName - user role in the recipients.
 */
internal data class TelemetryRecipient(
    val recipientId: String,
    val type: DSRecipientType,
    val routingOrder: Int?,
    val roleName: String?
)
