package com.dalvoza.androidsdk.dsmodels

/**
 * Used to represent a list Custom Field.
 *
 * @property show false by default
 */
data class DSListCustomField(
    val fieldId: Long,
    val name: String,
    val value: String,
    val listItems: ArrayList<String>?,
    val required: Boolean?,
    val show: Boolean? = false
)
