package com.dalvoza.androidsdk.dsmodels

/**
 * Class for the templates.
 *
 * @property templates Templates for the user.
 * @property resultTemplatesSize Number of templates in the response.
 * @property totalTemplatesSize Number of templates found based on provided filter.
 */
data class DSTemplates(
    val templates: List<DSTemplate>,
    val resultTemplatesSize: Int,
    val totalTemplatesSize: Int
)
