/*
 * Holds the display configuration for a PDF viewer: page spacing, background, view modes, toolbar
 * heights, margin and tap and widget listeners. The constructor is private, so instances come only
 * from the nested Builder. Each setter returns the builder through apply so calls can be chained,
 * and build() passes the current values to a new settings object. The properties stay public vars,
 * so a built object can still be changed afterwards.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.drawable.ColorDrawable

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFTapListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener

/**
 * This class, DSMPDFViewerSettings, contains helper properties for the PDFView.
 * @property pageSpacing Specify the height and color of the spacing between pages in a PDF document.
 * @property backgroundColor Specify the background colour of the PDF Viewer.
 * @property pdfViewMode Sets the PDFViewMode of the DSMPDFViewer.
 * @property pageViewMode Sets the PageViewMode of the DSMPDFViewer.
 */
class DSMPDFViewerSettings private constructor(
    var pageSpacing: DSMPageSpacing?,
    var backgroundColor: ColorDrawable?,
    var pdfViewMode: DSMPDFViewMode = DSMPDFViewMode.DISPLAY,
    var pageViewMode: DSMPageViewMode = DSMPageViewMode.FIT_WIDTH,
    var actionbarHeight: Int = 0,
    var bottomToolbarHeight: Int = 0,
    var pdfViewerMargin: Int = 0,
    var tapListener: DSMPDFTapListener?,
    var widgetListener: DSMWidgetListener?,
) {
    /**
     * The builder starts from the same defaults as the constructor, so any value never set keeps
     * its default; for example, a bare Builder().build() gives DISPLAY, FIT_WIDTH, zero sizes and
     * null listeners.
     */
    class Builder {
        private var pageSpacing: DSMPageSpacing? = null
        private var backgroundColor: ColorDrawable? = null
        private var pdfViewMode: DSMPDFViewMode = DSMPDFViewMode.DISPLAY
        private var pageViewMode: DSMPageViewMode = DSMPageViewMode.FIT_WIDTH
        private var actionbarHeight: Int = 0
        private var bottomToolbarHeight: Int = 0
        private var pdfViewerMargin: Int = 0
        private var tapListener: DSMPDFTapListener? = null
        private var widgetListener: DSMWidgetListener? = null

        fun setPageSpacing(pageSpacing: DSMPageSpacing?) =
            apply { this.pageSpacing = pageSpacing }

        fun setBackgroundColor(color: ColorDrawable?) =
            apply { this.backgroundColor = color }

        /**
         * A null argument resets the mode to DISPLAY and does not keep a mode set earlier.
         */
        fun setPdfViewMode(mode: DSMPDFViewMode?) =
            apply { this.pdfViewMode = mode ?: DSMPDFViewMode.DISPLAY }

        /**
         * Likewise, null falls back to FIT_WIDTH.
         */
        fun setPageViewMode(mode: DSMPageViewMode?) =
            apply { this.pageViewMode = mode ?: DSMPageViewMode.FIT_WIDTH }

        @Throws(DSMPDFException::class)
        fun setActionbarHeight(height: Int) =
            apply {
                // The check runs before the assignment, so a rejected value leaves the earlier
                // height in place; setActionbarHeight(-1) throws code 916, while 0 is accepted.
                if (height < 0) throw DSMPDFException("916", "Actionbar height cannot be less than 0")
                this.actionbarHeight = height }

        @Throws(DSMPDFException::class)
        fun setBottomToolbarHeight(height: Int) =
            apply {
                if (height < 0) throw DSMPDFException("917", "Bottom Toolbar height cannot be less than 0")
                this.bottomToolbarHeight = height }

        @Throws(DSMPDFException::class)
        fun setPDFViewerMargin(margin: Int) =
            apply {
                // Same rule for the margin, with error code 918; zero is allowed.
                if (margin < 0) throw DSMPDFException("918", "Margin should be 0 or more")
                this.pdfViewerMargin = margin }

        fun setTapListener(tapListener: DSMPDFTapListener?) =
            apply {
                this.tapListener = tapListener
            }

        fun setWidgetListener(widgetListener: DSMWidgetListener?) =
            apply {
                this.widgetListener = widgetListener
            }

        /**
         * Each call builds a new object from the builder's current fields, so later setter calls
         * do not change settings built earlier. The listener and drawable references are passed as
         * they are, not copied.
         */
        fun build(): DSMPDFViewerSettings =
            DSMPDFViewerSettings(
                pageSpacing,
                backgroundColor,
                pdfViewMode,
                pageViewMode,
                actionbarHeight,
                bottomToolbarHeight,
                pdfViewerMargin,
                tapListener,
                widgetListener
            )
    }
}
