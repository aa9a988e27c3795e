/*
 * Holds one stored page of an envelope's combined document, with nullable page sizes and uri, and
 * bitmap sizes defaulting to zero.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbEnvelopePage(
    val id: Int = 0,

    var combinedDocumentId: String,
    var envelopeId: String,

    var pageHeight: Int?,

    var pageWidth: Int?,

    var dip: String?,

    var pageId: Int = 0,

    var uri: String?,

    var bitmapWidth: Int = 0,

    var bitmapHeight: Int = 0
) {

    companion object {
        /**
         * Names the pageId column for foreign-key references.
         */
        const val ENVELOPE_PAGE_ID_FK_COLUMN_NAME = "pageId"
    }
}
