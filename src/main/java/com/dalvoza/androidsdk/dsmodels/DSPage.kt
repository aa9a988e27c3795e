package com.dalvoza.androidsdk.dsmodels

/**
 * [DSPage] object represents a page from a document
 */
data class DSPage(
    val pageId: Int,
    var pageWidth: Int?,
    var pageHeight: Int?,
    var dpi: String?,
    var uri: String?,
    var bitmapWidth: Int = 0,
    var bitmapHeight: Int = 0
)
