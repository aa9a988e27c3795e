package com.dalvoza.androidsdk.pdf.ui.controllers

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper

/**
 * Pinch zoom of the PDF viewer. The touch events given to [recordOnTouchEvent] feed a
 * ScaleGestureDetector; each scale step multiplies the page adapter's zoom by the step's factor
 * around the gesture's focus point. The drag auto-scroller is off while a pinch runs.
 */
class PinchZoomController(
    context: Context,
    private val recyclerView: RecyclerView,
    private val autoScrollHelper: DocumentDragAutoScrollHelper?,
    private val listener: IPinchZoomController,
    @Suppress("UNUSED_PARAMETER") pdfViewerSettings: DSMPDFViewerSettings?
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    /** Told of each pinch step and of the start and end of a zoom. */
    interface IPinchZoomController {
        fun onPinchZoom(pointF: PointF)
        fun setZoomInProgress(isZoomInProgress: Boolean)
    }

    companion object {
        /**
         * Multiplies the zoom of the viewer's adapter by [factor] (a negative factor goes back to
         * the fit-to-width zoom) and scrolls so that [point] stays over the same spot of the
         * document. Returns the new zoom scale, or 1 when the viewer has no page adapter.
         */
        internal fun zoomAround(recyclerView: RecyclerView, point: PointF, factor: Float, userZoomScale: Int): Float {
            val adapter = recyclerView.adapter as? PdfViewAdapter ?: return 1f
            val oldScale = adapter.getZoomScale()
            val newScale = adapter.applyZoomChanges(factor, null, userZoomScale)
            val ratio = newScale / oldScale
            val dx = ((recyclerView.computeHorizontalScrollOffset() + point.x) * (ratio - 1f)).toInt()
            val dy = ((recyclerView.computeVerticalScrollOffset() + point.y) * (ratio - 1f)).toInt()
            // Scrolled after the relayout that the adapter change asks for.
            recyclerView.post { recyclerView.scrollBy(dx, dy) }
            return newScale
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, this)

    // Where the last touch went down (or the pinch focus), the anchor of the next zoom
    private var point = PointF(0f, 0f)

    fun recordOnTouchEvent(event: MotionEvent) {
        scaleDetector.onTouchEvent(event)
    }

    fun updatePoint(point: PointF) {
        this.point = point
    }

    /** Zooms by [scale] around [point]; see [zoomAround]. */
    fun performZoom(point: PointF, scale: Float, userZoomScale: Int): Float {
        updatePoint(point)
        return zoomAround(recyclerView, point, scale, userZoomScale)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        autoScrollHelper?.setEnabled(false)
        listener.setZoomInProgress(true)
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        performZoom(PointF(detector.focusX, detector.focusY), detector.scaleFactor, 0)
        listener.onPinchZoom(point)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        listener.setZoomInProgress(false)
        autoScrollHelper?.setEnabled(true)
    }
}
