/*
 * Overlays a highlight rectangle on a PDF page. renderWidget scales the widget's page rect for the
 * current zoom, builds a fresh PDFHighlightWidgetView placed by translation, applies color and
 * opacity, and adds it to the page container. resize, visible and destroyWidget then act on that
 * view only while it exists. The flag set by visible makes later renders return without doing
 * anything.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFHighlightWidgetView

/**
 * Class creates highlight widget for PDF document.
 * Responsible for providing a way for allowing to highlight text in the PDF View.
 */
internal class DSMPDFHighlightWidget(

    override var doc: DSMPDFDoc,
    override var rect: Rect,
    override var page: DSMPDFPage

) : DSMPDFWidget(DSMPDFWidgetType.HIGHLIGHT, doc, rect, page) {

    /**
     * Container passed to the most recent renderWidget call.
     */
    private var parentContainer: ViewGroup? = null
    /**
     * Current overlay view. It is null before the first render and after destroyWidget, and
     * members that touch it skip their work while it is null.
     */
    private var highlightView: PDFHighlightWidgetView? = null
    /**
     * Color int handed to the view's setColor on each render, so changing it shows only after the
     * next render.
     */
    var highlightColor: Int = -256

    var opacity: Float = 1.0f

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        scale: Float,
        isBookMode: Boolean
    ) {
        // Delegates to the full overload with calledFromResize false.
        renderWidget(fragment, parentContainer, false, scale, isBookMode)
    }

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        calledFromResize: Boolean,
        scale: Float,
        isBookMode: Boolean
    ) {
        // Returns while hidden through visible(false) or when the fragment has no viewer, leaving
        // any earlier overlay as it was.
        if (!this.visibility || fragment.getPDFViewer() == null) {
            return
        }

        this.parentContainer = parentContainer
        // Detaches the previous view from whichever parent holds it, which may differ from
        // parentContainer, so each render leaves one fresh view.
        if (highlightView != null) {
            (highlightView?.parent as? ViewGroup)?.removeView(highlightView)
            highlightView = null
        }

        if (highlightView == null) {
            highlightView = PDFHighlightWidgetView(parentContainer.context)
        }

        val scaledRect = Rect()
        // Converts the stored page rect into view pixels at this scale, and its width and height
        // size the layout params.
        UIUtils().getRect(parentContainer.context, rect, scaledRect, scale)
        val width = scaledRect.width()
        val height = scaledRect.height()
        val layoutParams = FrameLayout.LayoutParams(width, height)
        highlightView?.let {

            // Checked before setRect updates the view, so it tells whether the geometry differs
            // from the view's prior state.
            val isRectSame = it.isRectSame(scaledRect)
            it.translationX = scaledRect.left.toFloat()
            it.translationY = scaledRect.top.toFloat()
            it.setColor(this.highlightColor)
            it.setOpacity(this.opacity)
            it.setRect(scaledRect, scale)
            // Clears the flag read by getInvalidateStatus, which returns false whenever no view
            // exists.
            it.invalidated = false
            parentContainer.addView(it, layoutParams)
            // The listener hears about a resize only when the scaled rect changed.
            if (!isRectSame) {
                doc.widgetListener?.onWidgetResized(this, scaledRect)
            }
        }
    }

    override fun destroyWidget(pageContainer: ViewGroup?) {
        pageContainer?.removeView(highlightView)
        highlightView = null
    }

    fun getInvalidateStatus(): Boolean = highlightView?.invalidated ?: false

    override fun resize(rect: Rect) {
        this.rect = rect
        highlightView?.apply {
            val scaledRect = Rect()
            // Maps the new rect at scale 1.0 rather than the last render's scale, then moves and
            // resizes the existing view in place without re-adding it.
            UIUtils().getRect(context, rect, scaledRect, 1.0f)
            this.setRect(scaledRect, 1.0f)
            this.translationX = scaledRect.left.toFloat()
            this.translationY = scaledRect.top.toFloat()
            this.layoutParams = FrameLayout.LayoutParams(scaledRect.width(), scaledRect.height())
            this.invalidate()
        }
        this.rect = rect
    }

    private var visibility = true

    /**
     * Stores the flag for future renders and shows or hides any existing view. GONE also takes it
     * out of layout.
     */
    override fun visible(visible: Boolean) {
        visibility = visible
        highlightView?.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
