/*
 * Holds one custom field of a template, typed by CustomFieldType; the show, required,
 * configuration and list-item settings stay null unless supplied.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.domain.util.CustomFieldType

data class DbTemplateCustomFields(
    val id: Int = 0,

    var templateId: String,

    var type: CustomFieldType,

    var fieldId: Long,

    var name: String,

    var show: Boolean? = null,

    var required: Boolean? = null,

    var value: String,

    var configurationType: String? = null,

    var listItems: ArrayList<String>? = null
) {

    companion object {
        /**
         * Names the id column as the primary key, kept apart from the fieldId column below.
         */
        const val TEMPLATE_CUSTOM_FIELD_ID_PK_COLUMN_NAME = "id"
        const val TEMPLATE_CUSTOM_FIELD_ID = "fieldId"
    }
}
