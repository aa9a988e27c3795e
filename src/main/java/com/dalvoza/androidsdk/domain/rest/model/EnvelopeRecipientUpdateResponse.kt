package com.dalvoza.androidsdk.domain.rest.model

/** Answer of updating an envelope's recipients: one result (with any error) per recipient. */
internal class EnvelopeRecipientUpdateResponse(val recipientUpdateResults: List<RecipientUpdateResults>? = null)
