/*
 * Data record for one envelope document, linked by envelopeId, with its name, size, uri, pages and
 * display options.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbEnvelopeDocument (
    val id: Int = 0,
    var envelopeId: String,
    var documentId: String,
    var authoritativeCopy: String?,
    var docMimeType: String?,
    var name: String,
    var order: Int?,
    var pages: Int?,
    var signerMustAcknowledge: String?,
    var size: Long,
    var uri: String,
    var includeInDownload: Boolean?,
    var display: String?) {
    /**
     * Column name constants; only the foreign-key names are visible outside this class.
     */
    companion object {
        private const val ENVELOPE_DOCUMENT_ID_COLUMN_NAME = "id"
        const val ENVELOPE_COMBINED_DOCUMENT_ID_FK_COLUMN_NAME = "combinedDocumentId"
        const val ENVELOPE_DOCUMENT_ID_FK_COLUMN_NAME = "documentId"
    }
}
