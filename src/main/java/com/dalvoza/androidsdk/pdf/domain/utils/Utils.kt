package com.dalvoza.androidsdk.pdf.domain.utils

/** Small numeric helpers of the PDF viewer. */
class Utils {
    /** [value] kept within [min]..[max] (e.g. a tile sample size, or a first visible position). */
    fun getMinWithinRange(min: Int, value: Int, max: Int): Int = maxOf(min, minOf(value, max))

    /** The same for a zoom scale kept within its minimum and maximum. */
    fun getMinWithinRange(min: Float, value: Float, max: Float): Float = maxOf(min, minOf(value, max))
}
