package com.dalvoza.androidsdk.dsmodels

/**
 * [DSTemplate] object represents the template that the envelope is created from
 */
data class DSTemplate(
    val templateId: String,
    val templateName: String?,
    val documentUri: String?
)
