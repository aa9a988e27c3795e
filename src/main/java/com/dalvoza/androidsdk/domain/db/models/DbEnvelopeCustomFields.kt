/*
 * Data record for one custom field of an envelope, linked by envelopeId, holding its type, name
 * and value.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.domain.util.CustomFieldType

data class DbEnvelopeCustomFields (
    val id: Int = 0,
    var envelopeId: String,
    var type: CustomFieldType,
    var fieldId: Long,
    var name: String,
    var show: Boolean?,
    var required: Boolean?,
    var value: String,
    var configurationType: String?,
    var listItems: ArrayList<String>?) {
    /**
     * Column names for the primary key and the field id.
     */
    companion object {
        const val ENVELOPE_CUSTOM_FIELD_ID_PK_COLUMN_NAME = "id"
        const val ENVELOPE_CUSTOM_FIELD_ID = "fieldId"
    }
}
