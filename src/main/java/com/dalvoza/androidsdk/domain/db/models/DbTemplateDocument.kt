/*
 * Holds one document attached to a template. Template id, document id, name, size and uri must be
 * passed in, id defaults to 0, and the remaining metadata defaults to null.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbTemplateDocument(
    val id: Int = 0,

    var templateId: String,

    var documentId: String,

    var authoritativeCopy: String? = null,

    var docMimeType: String? = null,

    var name: String,

    var order: Int? = null,

    var pages: Int? = null,

    var signerMustAcknowledge: String? = null,

    var size: Long,

    var uri: String,

    var includeInDownload: Boolean? = null,

    var display: String? = null
) {
    companion object {
        private const val TEMPLATE_DOCUMENT_ID_PK_COLUMN_NAME = "id"
        /**
         * Same string as the documentId property name.
         */
        const val TEMPLATE_DOCUMENT_ID_FK_COLUMN_NAME = "documentId"
    }
}
