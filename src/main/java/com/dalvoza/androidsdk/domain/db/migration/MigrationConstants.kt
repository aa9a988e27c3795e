/*
 * Holds the table names, and one quoted column name, that the migration helpers put into their SQL
 * statements, so every migration step refers to the same table spelled the same way.
 */
package com.dalvoza.androidsdk.domain.db.migration

internal class MigrationConstants {

    companion object {
        const val ENVELOPE_TABLE_NAME = "envelope"
        const val ENVELOPE_DOCUMENT_TABLE_NAME = "envelopeDocument"
        const val ENVELOPE_PAGE_TABLE_NAME = "envelopePage"
        const val ENVELOPE_RECIPIENT_TABLE_NAME = "envelopeRecipient"
        const val ENVELOPE_TAB_TABLE_NAME = "envelopeTab"
        const val ENVELOPE_TAB_LIST_ITEM_TABLE_NAME = "envelopeTabListItem"
        /**
         * The backticks are part of the value because order is an SQL keyword; the string can go
         * straight into a statement as a column name without a syntax error.
         */
        const val ENVELOPE_DOCUMENT_COLUMN_NAME_ORDER = "`order`"
        const val CONSUMER_DISCLOSURE_TABLE_NAME = "consumerDisclosure"
        const val TEMPLATE_TABLE_NAME = "template"
        const val TEMPLATE_DOCUMENT_TABLE_NAME = "templateDocument"
        const val TEMPLATE_TAB_TABLE_NAME = "templateTab"
        const val TEMPLATE_TAB_LIST_ITEM_TABLE_NAME = "templateTabListItem"
        const val TEMPLATE_RECIPIENT_TABLE_NAME = "templateRecipient"
        const val TEMPLATE_CUSTOM_FIELDS_NAME = "templateCustomFields"
        const val ENVELOPE_CUSTOM_FIELDS_NAME = "envelopeCustomFields"
        const val TELEMETRY_EVENT_TABLE = "telemetryEvent"
    }
}
