package com.dalvoza.androidsdk.pdf.ui.controllers

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper

/**
 * Taps on the PDF viewer. The touch events given to [recordOnTouchEvent] feed a GestureDetector:
 * a confirmed single tap, a double tap and a long press are passed on to the listener. A double
 * tap also zooms in by [ZOOM_BY] around the tapped point, or, when the zoom cannot grow any
 * more, goes back to the fit-to-width zoom.
 */
class GestureController(
    context: Context,
    private val recyclerView: RecyclerView,
    @Suppress("UNUSED_PARAMETER") autoScrollHelper: DocumentDragAutoScrollHelper?,
    private val listener: IGestureController,
    private val zoomListener: PinchZoomController.IPinchZoomController,
    @Suppress("UNUSED_PARAMETER") pdfViewerSettings: DSMPDFViewerSettings?
) : GestureDetector.SimpleOnGestureListener() {

    /** Told of the taps on the viewer. */
    interface IGestureController {
        fun onSingleTap(event: MotionEvent)
        fun onDoubleTap(event: MotionEvent)
        fun onLongPress(event: MotionEvent)
    }

    companion object {
        /** Zoom factor of a double tap. */
        const val ZOOM_BY = 2f
    }

    private val gestureDetector = GestureDetector(context, this)

    fun recordOnTouchEvent(event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        listener.onSingleTap(e)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val point = PointF(e.x, e.y)
        val before = (recyclerView.adapter as? PdfViewAdapter)?.getZoomScale()
        zoomListener.setZoomInProgress(true)
        if (PinchZoomController.zoomAround(recyclerView, point, ZOOM_BY, 0) == before) {
            PinchZoomController.zoomAround(recyclerView, point, -ZOOM_BY, 0)
        }
        zoomListener.setZoomInProgress(false)
        listener.onDoubleTap(e)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        listener.onLongPress(e)
    }
}
