package com.dalvoza.androidsdk.dsmodels

import java.util.UUID

/**
 * Filter options for the templates.
 *
 * @property count The number of templates to return.
 * @property folder The folder name or GUID of the folder to query.
 * @property folder_ids Array of Guid of folders to query.
 * @property start_position The position within the total result set from which to start returning values.
 */
data class DSTemplatesFilter(
    val count: Int,
    val folder: String?,
    val folder_ids: List<UUID>?,
    val start_position: Int
)
