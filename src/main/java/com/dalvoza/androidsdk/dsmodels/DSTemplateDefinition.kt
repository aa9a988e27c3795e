package com.dalvoza.androidsdk.dsmodels

import java.util.Date

/**
 * Data Model for the details of particular template that are associated with an template ID
 *
 * property templateId               The template ID associated with this template.
 * property name                     The name of this template.
 * property description              A human-readable description to identify this Template
 * property emailSubject             The subject of the email to be sent out once an envelope is sent.
 * property emailBlurb               The body of the email to be sent out once an envelope is sent.
 * property pageCount                The total number of pages of all documents in this template.
 * property lastModified             Last modified time of the template.
 * property uri                      The URI of this template.
 * property envelopeId               The envelope ID.
 * property recipients               Recipients the template applies to.
 * property customFields             Custom fields.
 * property documents                Details of a single document for an envelope.
 * property cacheable                Cache information of this template.
 * property brandId                  The brand ID.
 * property envelopeIdStamping       If true, the envelope id is stamped on the document pages.
 */
data class DSTemplateDefinition(val templateId: String, var name: String? = null, var description: String? = null, var emailSubject: String? = null,
    var emailBlurb: String? = null, var pageCount: Int? = 0, var lastModified: Date? = null, var uri: String? = null, var envelopeId: String? = null,
    var recipients: MutableList<DSTemplateRecipient>? = null, var customFields: DSCustomFields? = null, var documents: MutableList<DSDocument>? = null,
    val cacheable: DSCacheable, var brandId: String? = null, var envelopeIdStamping: Boolean? = null) {
}
