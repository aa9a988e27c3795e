package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage

/** Told when a page of the PDF viewer has been rendered. */
interface DSMPDFRenderListener {
    fun onRendered(page: DSMPDFPage)
}
