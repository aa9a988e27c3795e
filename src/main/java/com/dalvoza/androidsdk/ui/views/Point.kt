package com.dalvoza.androidsdk.ui.views

/** A touch sample of [DrawSignatureInitalsView]: position in view pixels and the event time in ms. */
class Point(var x: Float, var y: Float, val time: Long = System.currentTimeMillis()) {

    fun distanceTo(other: Point): Float =
        Math.sqrt(((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y)).toDouble()).toFloat()

    /** Pixels per millisecond travelled since [start]; Infinity or NaN when no time has passed. */
    fun velocityFrom(start: Point): Float = distanceTo(start) / (time - start.time)
}
