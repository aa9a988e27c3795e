/*
 * Creates the editable fields that are placed on a PDF page, and defines the hooks that concrete
 * widget classes override for rendering, selection, resizing and visibility. Builder collects a
 * type, rect and page, checks them, and picks a widget subclass from the type. It then gives the
 * widget an id and registers it on the page unless a widget with that id is already there.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFDropDownWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFHighlightWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFImageWidget
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget
import java.util.UUID

/**
 * [DSMPDFWidget] is used to render edit fields in the PDF View
 * Open API, create on the fly editable field in PDF
 *
 */
open class DSMPDFWidget(
    var type: DSMPDFWidgetType,
    open var doc: DSMPDFDoc,
    open var rect: Rect,
    open var page: DSMPDFPage
) {
    /**
     * Stays null until Builder.build assigns it; build compares it with the page's existing
     * widgets to avoid adding the same one twice.
     */
    var id: String? = null

    /**
     * The base implementation does nothing, and so do all the other open methods here.
     */
    open fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        zoomScaleFactor: Float = 1f,
        onTap: Boolean
    ) {

    }

    /**
     * zoomScaleFactor sits between two required parameters, so a caller that leaves it out must
     * name selected.
     */
    open fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        onTap: Boolean,
        zoomScaleFactor: Float = 1f,
        selected: Boolean
    ) {

    }

    open fun destroyWidget(
        parent: ViewGroup?
    ) {

    }

    open fun deselect(view: View?) {
    }

    open fun resize(rect: Rect) {
    }

    open fun visible(visible: Boolean) {
    }

    /**
     * All fields start null; build requires type, rect and page and throws if any is missing.
     */
    class Builder(
        var doc: DSMPDFDoc
    ) {
        private var type: DSMPDFWidgetType? = null
        private var rect: Rect? = null
        private var page: DSMPDFPage? = null
        private var id: String? = null

        fun setType(type: DSMPDFWidgetType): Builder {
            this.type = type
            return this
        }

        fun setRect(rect: Rect): Builder {
            this.rect = rect
            return this
        }

        fun setPage(page: DSMPDFPage): Builder {
            this.page = page
            return this
        }

        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        @Throws(DSMPDFException::class)
        fun build(): DSMPDFWidget {
            // The checks run in the order type, rect, page, and all use code 920 with different
            // messages, so only the first missing field is reported.
            if (type == null) {
                throw DSMPDFException("920", "Widget type is not set")
            }
            if (rect == null) {
                throw DSMPDFException("920", "Widget rect is not set")
            }
            if (page == null) {
                throw DSMPDFException("920", "Widget page is not set")
            }
            // Any enum value not listed falls to the else branch and throws instead of returning a
            // widget.
            val widget = when (type) {
                DSMPDFWidgetType.TEXT -> {
                    DSMPDFTextWidget(doc, rect!!, page!!)
                }
                DSMPDFWidgetType.IMAGE -> {
                    DSMPDFImageWidget(doc, rect!!, page!!)
                }
                DSMPDFWidgetType.DROP_DOWN -> {
                    // This changes the caller's Rect object in place; e.g. Rect(10, 10, 40, 20)
                    // becomes Rect(10, 10, 74, 50), a width of 64 and a height of 40.
                    rect?.let {
                        if (it.width() < 64) {
                            it.right = it.left + 64
                        }
                        if (it.height() < 40) {
                            it.bottom = it.top + 40
                        }
                    }
                    DSMPDFDropDownWidget(doc, rect!!, page!!)
                }
                DSMPDFWidgetType.HIGHLIGHT -> {
                    DSMPDFHighlightWidget(doc, rect!!, page!!)
                }
                else -> {
                    throw DSMPDFException("920", "Widget type is not supported")
                }
            }
            // A generated id is kept on the builder so later builds reuse it
            if (id == null) {
                id = UUID.randomUUID().toString()
            }
            widget.id = id

            // If page.widgets is null, the result is null and the widget is still added. Because
            // the id is reused, a second build returns a new widget without registering it.
            page?.widgets?.filter { it.id == widget.id }.let {
                if (it.isNullOrEmpty())
                    page?.addWidget(widget)
            }

            return widget
        }
    }

    companion object {
        val TAG = "DSMPDFWidget"
    }

}
