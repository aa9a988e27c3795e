/*
 * Orders tiles for the generation queue: tiles from the view's current grid come before tiles from
 * any other grid, and visible tiles come before hidden ones. Hidden tiles are ordered by how close
 * their centre is to the centre of the visible area. The view's totalColumns, totalRect and
 * visibleRect are read at each comparison, so the order follows the view's state at that moment.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.graphics.Point
import com.dalvoza.androidsdk.pdf.ui.views.TilingPageImageView.Tile

class TilePriorityComparator internal constructor(private val view: TilingPageImageView) : Comparator<Tile> {
    override fun compare(
        lhs: Tile,
        rhs: Tile,
    ): Int {
        // Only the column count is matched against the current grid, and a tile whose columns
        // differ sorts last.
        if (lhs.columns == view.totalColumns && rhs.columns != view.totalColumns) {
            return -1
        } else if (lhs.columns != view.totalColumns && rhs.columns == view.totalColumns) {
            return 1
        }
        val totalRect = view.totalRect
        val visibleRect = view.visibleRect
        if (totalRect != null && visibleRect != null) {
            val lhsVisible = lhs.isVisible(totalRect, visibleRect)
            val rhsVisible = rhs.isVisible(totalRect, visibleRect)
            if (lhsVisible && !rhsVisible) {
                return -1
            } else if (rhsVisible && !lhsVisible) {
                return 1
            }
            if (!lhsVisible && !rhsVisible) {
                val lhsRect = lhs.getRect(totalRect)
                val rhsRect = rhs.getRect(totalRect)
                val lhsCenter = Point(lhsRect.centerX(), lhsRect.centerY())
                val rhsCenter = Point(rhsRect.centerX(), rhsRect.centerY())
                val visibleCenter =
                    Point(
                        visibleRect.centerX(),
                        visibleRect.centerY(),
                    )
                // Negative when lhs is nearer the visible centre, so nearer hidden tiles are
                // generated sooner.
                return distance(lhsCenter, visibleCenter) - distance(rhsCenter, visibleCenter)
            }
        }
        // Two visible tiles rank equal, and so do any two tiles when either rect is null.
        return 0
    }

    private fun distance(
        p1: Point,
        p2: Point,
    ): Int {
        return Math.sqrt(
            ((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)).toDouble(),
        ).toInt()
    }
}
