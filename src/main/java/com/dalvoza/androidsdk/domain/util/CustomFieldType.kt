package com.dalvoza.androidsdk.domain.util

/**
 * Enum for the different type of Envelope Custom Fields that a Template or an Envelope can have.
 */
enum class CustomFieldType {
    TEXT,
    LIST;

    /**
     * Computed once here, since each values() call builds a new array.
     */
    companion object {
        /**
         * Returns an array of all the values of the CustomFieldType
         */
        val values = CustomFieldType.values()

    }
}
