/*
 * Gesture callbacks for the viewer: each tap kind passes its MotionEvent, a pinch zoom only its
 * anchor point.
 */
package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.PointF
import android.view.MotionEvent

/** Touch gestures on the PDF viewer. */
interface DSMPDFTapListener {
    fun onSingleTap(event: MotionEvent)
    fun onDoubleTap(event: MotionEvent)
    fun onLongPress(event: MotionEvent)
    /**
     * Same shape as IPinchZoomController.onPinchZoom, which gets each pinch step's focus point.
     */
    fun onPinchZoom(point: PointF)
}
