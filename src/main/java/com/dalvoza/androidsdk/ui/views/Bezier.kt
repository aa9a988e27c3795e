/*
 * Draws a cubic curve as dots, roughly one per pixel of its estimated length, growing the stroke
 * width from startWidth toward endWidth; point() gives one coordinate at parameter t.
 */
package com.dalvoza.androidsdk.ui.views

import android.graphics.Canvas
import android.graphics.Paint

/** A cubic curve through four samples of [DrawSignatureInitalsView], drawn as dots whose width runs from start to end. */
class Bezier(val startPoint: Point, val control1: Point, val control2: Point, val endPoint: Point) {
    var color: Int = 0

    fun draw(canvas: Canvas, paint: Paint, startWidth: Float, endWidth: Float) {
        val originalWidth = paint.strokeWidth
        val widthDelta = endWidth - startWidth
        // A curve about 7.3 pixels long gives 8 dots; a zero length gives none.
        val drawSteps = Math.ceil(length().toDouble()).toInt()
        for (i in 0 until drawSteps) {
            val t = i.toFloat() / drawSteps
            val tt = t * t
            // Width follows t cubed, so it changes late: start 2, end 6 and t 0.5 give 2.5; t
            // stays below 1, so endWidth is never reached.
            paint.strokeWidth = startWidth + tt * t * widthDelta
            canvas.drawPoint(point(t, startPoint.x, control1.x, control2.x, endPoint.x),
                point(t, startPoint.y, control1.y, control2.y, endPoint.y), paint)
        }
        // Restores the caller's paint width.
        paint.strokeWidth = originalWidth
    }

    /** Length of the curve, approximated with ten straight segments. */
    fun length(): Float {
        val steps = 10
        var length = 0f
        var px = 0f
        var py = 0f
        for (i in 0..steps) {
            val t = i.toFloat() / steps
            val cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x)
            val cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y)
            if (i > 0) length += Math.sqrt(((cx - px) * (cx - px) + (cy - py) * (cy - py)).toDouble()).toFloat()
            px = cx
            py = cy
        }
        return length
    }

    private fun point(t: Float, start: Float, c1: Float, c2: Float, end: Float): Float {
        val u = 1 - t
        // Bernstein form of one coordinate; at t 0.5 it is (start + 3·c1 + 3·c2 + end) / 8.
        return start * u * u * u + 3 * c1 * u * u * t + 3 * c2 * u * t * t + end * t * t * t
    }
}
