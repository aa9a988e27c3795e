/*
 * Places a bitmap on a PDF page as a tappable overlay. renderWidget scrolls the viewer to the
 * widget's page and replaces any earlier PDFImageWidgetView with a fresh one. That view is sized
 * and translated from the page rect at the current scale. Taps and geometry changes go to the
 * document's widget listener. setBitmapImage supplies the bitmap shown on the next render, resize
 * moves the existing view, and destroyWidget recycles the bitmap and detaches the view.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Bitmap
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
import com.dalvoza.androidsdk.pdf.ui.views.PDFImageWidgetView

/**
 * Class creates Image widget for PDF document.
 * Responsible to draw an image widget over the PDF View.
 */
internal class DSMPDFImageWidget(

    override var doc: DSMPDFDoc,

    override var rect: Rect,
    override var page: DSMPDFPage

) : DSMPDFWidget(DSMPDFWidgetType.IMAGE, doc, rect, page) {
    /**
     * Container from the most recent render.
     */
    private var parentContainer: ViewGroup? = null
    private var imageView: PDFImageWidgetView? = null
    /**
     * Bitmap drawn by the view. If it is not already recycled, destroyWidget recycles it and sets
     * it to null, so it must be supplied again before another render shows an image.
     */
    var image: Bitmap? = null
    /**
     * Set through setBitmapImage together with image, and defaults to true.
     */
    var isDefaultImage = true

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        viewScale: Float,
        isGroupMode: Boolean
    ) {
        renderWidget(
            fragment = fragment,
            parentContainer = parentContainer,
            calledFromResize = false,
            viewScale = viewScale,
            isGroupMode = isGroupMode
        )
    }

    /**
     * Method to render widget
     * @param fragment DSMPdfViewerFragment to use
     * @param parentContainer ViewGroup
     * @param calledFromResize True if called from Resize.
     * @param viewScale Current scale.
     * @param isGroupMode True is should be rendered in group mode.
     */
    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        calledFromResize: Boolean,
        viewScale: Float,
        isGroupMode: Boolean
    ) {
        // Returns while hidden through visible(false) or when the fragment has no viewer, without
        // scrolling or touching views.
        if (!this.visibility || fragment.getPDFViewer() == null) {
            return
        }

        val pageIndex = this.page.pageIndex
        // Brings the widget's page into view before its overlay is attached.
        fragment.getPDFViewer()?.scrollToPosition(pageIndex)

        this.parentContainer = parentContainer
        if (imageView != null) {
            // Clears the bitmap from the old view before detaching it, then invalidates the
            // container so it redraws without that view.
            imageView?.setImageBitmap(null)
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
            imageView = null
            parentContainer.invalidate()
        }

        if (imageView == null) {
            imageView = PDFImageWidgetView(parentContainer.context)
        }

        imageView?.apply {
            // Qualified to read the widget's rect rather than a member of the view.
            val rect = this@DSMPDFImageWidget.rect

            this.setImageBitmap(image)
            val scaledSizeRect = Rect()
            UIUtils().getRect(parentContainer.context, rect, scaledSizeRect, viewScale)
            val sRect = scaledSizeRect
            // Checked before setRect, so it reflects the view's state before this render.
            val isRectSame = this.isRectSame(sRect)
            this.setRect(sRect)
            val width = sRect.width()
            val height = sRect.height()
            val layoutParams = FrameLayout.LayoutParams(width, height)

            this.translationX = sRect.left.toFloat()
            this.translationY = sRect.top.toFloat()
            // Each tap reports this widget as selected to the document's listener, if one is set.
            this.setOnClickListener {
                doc.widgetListener?.onWidgetSelected(this@DSMPDFImageWidget)
            }
            parentContainer.addView(this, layoutParams)

            // Reports a resize when the scaled rect changed, or when the caller marks the call as
            // a resize even with unchanged geometry.
            if (!isRectSame || calledFromResize) {
                doc.widgetListener?.onWidgetResized(this@DSMPDFImageWidget, sRect)
            }
        }
    }

    override fun destroyWidget(widgetContainer: ViewGroup?) {
        // Recycles only a bitmap that is not yet recycled, so repeated calls skip it. The view is
        // then removed from the given container, which is skipped when that container is null.
        image?.run {
            if (!this.isRecycled) {
                this.recycle()
                image = null
            }
        }
        widgetContainer?.removeView(imageView)
        widgetContainer?.invalidate()
    }

    override fun resize(rect: Rect) {
        // Maps the new rect at scale 1.0 and updates the existing view in place. rect is stored
        // even when no view exists, so the next render uses it.
        imageView?.apply {
            val utilsRect = Rect()
            com.dalvoza.androidsdk.pdf.domain.utils.UIUtils().getRect(
                context,
                rect,
                utilsRect,
                1.0f
            )
            setRect(utilsRect)
            translationX = utilsRect.left.toFloat()
            translationY = utilsRect.top.toFloat()
            layoutParams = FrameLayout.LayoutParams(
                utilsRect.width(),
                utilsRect.height()
            )
            invalidate()
        }
        this.rect = rect
    }

    /**
     * The view shows the new bitmap only after the next render.
     */
    fun setBitmapImage(bitmap: Bitmap, isDefaultImage: Boolean = true) {
        this.image = bitmap
        this.isDefaultImage = isDefaultImage
    }

    // Toggle visibility
    private var visibility = true
    /**
     * Records the flag that gates renderWidget and applies VISIBLE or GONE to any existing view.
     */
    override fun visible(visible: Boolean) {
        visibility = visible
        this.visibility.let {
            imageView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reports deselection to the listener, and returns Unit when no listener is set, so the call
     * never yields null.
     */
    override fun deselect(view: View?) = doc.widgetListener?.onWidgetUnselected(this) ?: Unit
}
