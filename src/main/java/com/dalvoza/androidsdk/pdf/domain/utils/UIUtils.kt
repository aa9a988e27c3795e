/*
 * Converts PDF page measurements in points (72 per inch) to screen pixels and back, using the
 * display's densityDpi and a zoom scale. A scale of 0 means the value is returned unchanged;
 * otherwise it goes through getValueAtCurrentDpi and is multiplied by scale. getActualValue and
 * getActualValueWithoutZoom undo that conversion, and getScaleForFittingLargestPageToWidth chooses
 * the scale at which the widest page fills the usable screen width.
 */
package com.dalvoza.androidsdk.pdf.domain.utils

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.TypedValue

import com.dalvoza.androidsdk.core.extensions.Extensions.dpToPx
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings

class UIUtils {

    companion object {
        const val PAGE_MARGIN_Y = 8
        const val PAGE_MARGIN_X = 2
    }

    /**
     * A 792-point page at 440 dpi and scale 1 becomes 792/72*440 = 4840 pixels high.
     */
    fun getHeightOfPageAtCurrentScale(
        context: Context,
        page: DSMPDFPage,
        scale: Float
    ): Float =
        if (scale == 0f) {
            page.pageHeight.toFloat()
        } else {
            page.pageHeight.toFloat().getValueAtCurrentDpi(context) * scale
        }

    fun getWidthOfPageAtCurrentScale(
        context: Context,
        page: DSMPDFPage,
        scale: Float
    ): Float {
        return if (scale == 0f) {
            page.pageWidth.toFloat()
        } else {
            page.pageWidth.toFloat().getValueAtCurrentDpi(context) * scale
        }
    }

    /**
     * Yields 0 when the Activity is null or its theme does not resolve actionBarSize.
     */
    fun getActionBarHeight(context: Activity?) = context?.let {
        val tv = TypedValue()
        if (it.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            TypedValue.complexToDimensionPixelSize(tv.data, it.resources.displayMetrics)
        else 0
    } ?: 0

    fun getValueAtCurrentDpi(context: Context, value: Float): Float =
        value.getValueAtCurrentDpi(context)

    fun getValueAtCurrentScale(context: Context, value: Int, scale: Float): Float {
        return if (scale == 0f) {
            value.toFloat()
        } else {
            // ToDo: Check why minus value

            value.toFloat().getValueAtCurrentDpi(context) * scale
        }
    }

    fun getValueAtCurrentScaleForFloat(context: Context, value: Float, scale: Float): Float {
        return if (scale == 0f) {
            value
        } else {
            // ToDo: Check why minus value

            value.getValueAtCurrentDpi(context) * scale
        }
    }

    fun getRect(context: Context, originalRect: Rect, outRect: Rect?, scale: Float) {
        // toInt truncates each edge toward zero after scaling.
        val left = getValueAtCurrentScale(context, originalRect.left, scale).toInt()
        val top = getValueAtCurrentScale(context, originalRect.top, scale).toInt()
        val right = getValueAtCurrentScale(context, originalRect.right, scale).toInt()
        val bottom = getValueAtCurrentScale(context, originalRect.bottom, scale).toInt()
        outRect?.set(left, top, right, bottom)
    }

    fun getRectInDp(context: Context, originalRect: Rect, outRect: Rect?, scale: Float) {
        // Each scaled edge also passes through dpToPx before truncation.
        val left =
            getValueAtCurrentScale(context, originalRect.left, scale).dpToPx(context).toInt()
        val top =
            getValueAtCurrentScale(context, originalRect.top, scale).dpToPx(context).toInt()
        val right =
            getValueAtCurrentScale(context, originalRect.right, scale).dpToPx(context).toInt()
        val bottom =
            getValueAtCurrentScale(context, originalRect.bottom, scale).dpToPx(context).toInt()
        outRect?.set(left, top, right, bottom)
    }

    fun getViewPointFromModelPoint(
        page: DSMPDFPage,
        pageViewRect: Rect,
        modelPointInPage: PointF
    ): PointF {
        return getViewPointFromModelPoint(page, pageViewRect, modelPointInPage, PointF(0f, 0f))
    }

    fun getViewPointFromModelPoint(
        page: DSMPDFPage,
        pageViewRect: Rect,
        modelPointInPage: PointF,
        pointInTabOffset: PointF
    ): PointF {
        // Subtracting the offset and dividing by the page width gives a fraction of the page, then
        // multiplying by the view width gives pixels relative to the rect's origin, not its left
        // edge; x 306 on a 612-wide page in a 1000-wide rect gives 500.
        val x =
            (modelPointInPage.x - pointInTabOffset.x) / page.pageWidth * pageViewRect.width()
        val y =
            (modelPointInPage.y - pointInTabOffset.y) / page.pageHeight * pageViewRect.height()
        return PointF(x, y)
    }

    fun getActualValueWithoutZoom(context: Context, pixelVal: Int): Int {
        val density = context.resources.displayMetrics.densityDpi
        // The inverse of getValueAtCurrentDpi without zoom: 4840 pixels at 440 dpi gives
        // 4840/440*72 = 792 points.
        return (pixelVal.toFloat() / density * 72).toInt()
    }

    fun getActualValue(context: Context, pageAttribute: Float?, scale: Float): Int {
        return if (scale == 0f)
            pageAttribute?.toInt() ?: 0
        else {
            // Divides by both scale and density, so 3740 pixels at scale 1 and 440 dpi return 612;
            // a null attribute yields 0 at any scale.
            pageAttribute?.let {
                val density = context.resources.displayMetrics.densityDpi
                ((it * 72) / (scale * density)).toInt()
            } ?: 0
        }
    }

    fun getScaleForFittingLargestPageToWidth(
        context: Context,
        pageList: List<DSMPDFPage>,
        pdfViewerSettings: DSMPDFViewerSettings?
    ): Float {
        val metrics = context.resources.displayMetrics
        val pdfWidth = pdfViewerSettings?.pdfViewerMargin
        val displayWidth = metrics.widthPixels
        // The usable width subtracts the page width offset once and the viewer margin on both
        // sides, each converted by dpToPx.
        val totalMargin =
            pdfViewerSettings?.pageSpacing?.pageWidthOffset.dpToPx(context) + 2 * pdfWidth.dpToPx(context)
        val availableWidthForDocument = displayWidth - totalMargin

        val largestWidth = pageList.maxOfOrNull { it.pageWidth } ?: 0

        return if (largestWidth > 0) {
            // The widest page in pixels at scale 1 sets the scale; 1032 available pixels over a
            // 612-point page at 440 dpi (3740 pixels) gives about 0.276.
            availableWidthForDocument / largestWidth.toFloat().getValueAtCurrentDpi(context)
        } else {
            1f // Default scale factor if no pages are present
        }
    }

    private fun Float.getValueAtCurrentDpi(context: Context): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi
        // Float division keeps fractions; 612 points at 440 dpi becomes 3740 pixels.
        return this / 72 * densityDpi
    }
}
