package com.dalvoza.androidsdk.pdf.domain.utils

/** Small numeric helpers of the PDF viewer. */
class Utils {
    /** [value] kept within [min]..[max] (e.g. a tile sample size, or a first visible position). */
    fun getMinWithinRange(min: Int, value: Int, max: Int): Int = maxOf(min, minOf(value, max))
}
