package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

/**
 * Class for the text custom fields.
 *
 * @property fieldId Unique id of the text custom field.
 * @property name Name of the custom field (limited to 49 characters).
 * @property value Value of the custom field (limited to 100 characters).
 * @property required Boolean indicating if the field is required or not.
 * @property show Boolean indicating if the field is shown.
 */
data class DSTextCustomField(
    val fieldId: Long,
    val name: String,
    val value: String,
    val required: Boolean?,
    val show: Boolean?
) {

    /**
     * Builder for the custom field
     */
    class Builder {
        var fieldId: Long? = null
        var name: String? = null
        var value: String? = null
        /**
         * Unlike the model's nullable show, this defaults to false, so a built field never carries
         * null here.
         */
        var show: Boolean = false

        /**
         * This method sets the fieldId of the custom field.
         * @param fieldId Unique id of the text custom field.
         */
        fun fieldId(fieldId: Long) = apply { this.fieldId = fieldId }

        /**
         * This method sets the name of the custom field.
         * @param name Name of the custom field (limited to 49 characters).
         */
        fun name(name: String) = apply { this.name = name }

        /**
         * This method sets the value of the custom field.
         * @param value Value of the custom field (limited to 100 characters).
         */
        fun value(value: String) = apply { this.value = value }

        /**
         * This method sets the field to show.
         * @param show Boolean indicating if the field is shown.
         */
        fun show(show: Boolean) = apply { this.show = show }

        /**
         * This method builds the custom field model class.
         */
        @Throws(DSEnvelopeException::class)
        fun build(): DSTextCustomField {
            // Local copies of the mutable properties let the compiler smart-cast them to non-null
            // after the check below.
            val fieldId = fieldId
            val name = name
            val value = value
            // Empty strings are rejected as well as null. All three failures here use error code
            // "19".
            if (fieldId == null || name.isNullOrEmpty() || value.isNullOrEmpty())
                throw DSEnvelopeException(
                    "19",
                    "fieldId, name, and value are required for textCustomFields"
                )
            // The limits are inclusive and count UTF-16 chars: 49 passes, 50 throws.
            if (name.length > 49) {
                throw DSEnvelopeException(
                    "19",
                    "CustomField's name must not exceed 49 characters in length."
                )
            }
            if (value.length > 100) {
                throw DSEnvelopeException(
                    "19",
                    " CustomField's value must not exceed 100 characters in length."
                )
            }
            // The builder always sets required to false.
            return DSTextCustomField(
                fieldId = fieldId,
                name = name,
                value = value,
                required = false,
                show = show
            )
        }
    }
}
