package com.dalvoza.androidsdk.dsmodels

/**
 * Data Model for the filter that is being used for the template recipients, tabs and others.
 *
 * property includeDocuments                   Boolean for the filter to include(True) or exclude(False) the documents in the template.
 * property includeTabs                        Boolean for the filter to include(True) or exclude(False) the tabs in each recipient in the template.
 * property includeTemplateFavoriteStatus      Boolean for the filter to include(True) or exclude(False) tabs to mark whether the template is a user favorite template.
 * property includePowerForms                  Boolean for the filter to include(True) or exclude(False) power form information in each recipient in the template.
 */
data class DSTemplateFilter(val includeDocuments: Boolean, val includeTabs: Boolean, val includePowerForms: Boolean = false,
    val includeTemplateFavoriteStatus: Boolean = false)
