/*
 * Carries one envelope's data as a value: id, status, email text, sender, timestamps kept as
 * strings, and the DS-model documents, recipients and custom fields.
 */
package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.util.EnvelopeStatus

/**
 * Only envelopeId and status are non-null; the last five properties are var, so they can be
 * reassigned after construction, and both combined-document fields default to null.
 */
data class Envelope(
    val envelopeId: String,

    val status: EnvelopeStatus,

    val emailBlurb: String?,

    val emailSubject: String?,

    val is21CFRPart11: String?,

    val senderName: String?,

    val senderEmail: String?,

    val senderUserId: String?,

    val signerCanSignOnMobile: Boolean?,

    val brandId: String?,

    val createdDateTime: String?,

    val initialSentDateTime: String?,

    val completedDateTime: String?,

    val lastModifiedDateTime: String?,

    val voidedDateTime: String?,

    val voidReason: String?,

    val documentsUri: String?,

    val documents: List<DSDocument>?,

    var recipients: List<DSEnvelopeRecipient>?,

    var customFields: DSCustomFields?,

    var envelopeIdStamping: Boolean?,

    var combinedDocumentId: String? = null,

    var combinedDocumentUri: String? = null,
)
