/*
 * Holds optional spacing for each side of a page and adds opposite sides into horizontal and
 * vertical offsets.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.extensions.Extensions

data class DSMPageSpacing(
    var left: Int?,
    var right: Int?,
    var top: Int?,
    var bottom: Int?,
) {
    /**
     * Recomputed on every read, so later changes to left or right show up at once.
     */
    val pageWidthOffset: Int
        get() = with(Extensions) { left.toValue() + right.toValue() }
    val pageHeightOffset: Int
        get() = with(Extensions) { top.toValue() + bottom.toValue() }
}
