package com.dalvoza.androidsdk.dsmodels

/**
 * The envelope custom fields
 * @param textCustomFields List of text custom fields.
 * @param listCustomFields List of list custom fields.
 */
data class DSCustomFields(
    val listCustomFields: MutableList<DSListCustomField>?,
    val textCustomFields: MutableList<DSTextCustomField>?
)
