package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.Rect
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget

/** Selection and resizing of widgets placed on the PDF viewer. */
interface DSMWidgetListener {
    fun onWidgetSelected(widget: DSMPDFWidget, optionHasChanged: Boolean = false)
    fun onWidgetUnselected(widget: DSMPDFWidget)
    fun onWidgetResized(widget: DSMPDFWidget, rect: Rect)
}
