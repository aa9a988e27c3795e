/*
 * Four flags choose which envelope parts to include; only custom fields has a default, false.
 */
package com.dalvoza.androidsdk.domain.models

data class EnvelopeFilter(
    val includeDocuments: Boolean,
    val includeRecipients: Boolean,
    val includeTabs: Boolean,
    val includeCustomFields: Boolean = false
)
