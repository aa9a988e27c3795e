package com.dalvoza.androidsdk.core.util

/**
 * A Dataclass that holds the document information.
 * [size] Size of the document
 * [pages] Number of pages in the document
 * [uri] the uri of the document
 */

internal data class DSMDocumentInfo constructor(var size: Long, var pages: Int, var uri: String)
