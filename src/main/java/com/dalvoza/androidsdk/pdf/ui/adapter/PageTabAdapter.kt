package com.dalvoza.androidsdk.pdf.ui.adapter

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage

/**
 * Converts points between a page view and the page model, used for placing tabs.
 */
internal class PageTabAdapter(
    val pdfPage: DSMPDFPage,
    // Bounds of the page view
    private var pageViewRect: Rect,
    // Point in the page view
    private val viewPointInPage: PointF,
    private val pageView: View?
) {
    // The view point converted to page model units
    private var restPointInPage: PointF =
        getModelPointFromViewPoint(pdfPage, pageViewRect, viewPointInPage)

    /**
     * Converts the stored model point back into a view point in the page.
     * @param restOffset Offset in page model units subtracted from the point
     * @return Point in the page view
     */
    fun getViewPointInPage(restOffset: PointF): PointF {
        // The model point is fixed when the adapter is built, so the result depends only on
        // pageViewRect and the offset.
        return getViewPointFromModelPoint(pdfPage, pageViewRect, restPointInPage, restOffset)
    }

    /**
     * Same as [getViewPointInPage]; the offset is applied in page model units.
     */
    fun getViewPointInPageWithPercentOffset(restOffset: PointF): PointF {
        return getViewPointFromModelPoint(pdfPage, pageViewRect, restPointInPage, restOffset)
    }

    companion object {
        /**
         * Converts a point in page model units into a view point relative to the rect.
         * @param page Page the point belongs to
         * @param rect Bounds of the page view
         * @param modelPointInPage Point in page model units
         * @return Point in the page view
         */
        fun getViewPointFromModelPoint(page: DSMPDFPage, rect: Rect, modelPointInPage: PointF): PointF {
            return getViewPointFromModelPoint(page, rect, modelPointInPage, PointF(0f, 0f))
        }

        /**
         * Converts a point in page model units into a view point relative to the rect.
         * @param page Page the point belongs to
         * @param rect Bounds of the page view
         * @param modelPointInPage Point in page model units
         * @param pointInTabOffset Offset in page model units subtracted from the point
         * @return Point in the page view
         */
        fun getViewPointFromModelPoint(page: DSMPDFPage, rect: Rect, modelPointInPage: PointF, pointInTabOffset: PointF): PointF {
            var x = 0f
            var y = 0f
            // A zero page size leaves the coordinate at 0 instead of dividing by zero, which would
            // give Infinity or NaN.
            if (page.pageWidth != 0) {
                // Example: model x 306 on a 612-wide page in a 1080 px wide rect gives 306 / 612 *
                // 1080 = 540.
                x = (modelPointInPage.x - pointInTabOffset.x) / page.pageWidth *
                        rect.width()
            }
            if (page.pageHeight != 0) {
                y = (modelPointInPage.y - pointInTabOffset.y) / page.pageHeight *
                        rect.height()
            }
            return PointF(x, y)
        }

        /**
         * Converts a view point into a point in page model units.
         * @param page Page the point belongs to
         * @param rect Bounds of the page view
         * @param viewPointInPage Point in the page view
         * @return Point in page model units
         */
        fun getModelPointFromViewPoint(page: DSMPDFPage, rect: Rect, viewPointInPage: PointF): PointF {
            var x = 0f
            var y = 0f
            // A rect with zero width or height leaves the coordinate at 0. Example: view x 540 in
            // a 1080 px rect on a 612-wide page gives 306.
            if (rect.width() != 0) {
                x = viewPointInPage.x / rect.width() * page.pageWidth
            }
            if (rect.height() != 0) {
                y = viewPointInPage.y / rect.height() * page.pageHeight
            }
            return PointF(x, y)
        }
    }
}
