package com.dalvoza.androidsdk.dsmodels

/**
 * [DSTabListItem] represents a single item in a list tab type
 */
data class DSTabListItem(
    var templateTabId: String,
    var text: String,
    var value: String,
    var selected: Boolean
)
